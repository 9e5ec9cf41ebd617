package com.g.gysdk;

/**
 * Stand-in for the carrier sign-in SDK's response: this install's id, a code and a message.
 */
public class GYResponse {
    private final String gyuid;
    private final int code;
    private final String msg;

    public GYResponse(String gyuid, int code, String msg) {
        this.gyuid = gyuid;
        this.code = code;
        this.msg = msg;
    }

    public String getGyuid() {
        return gyuid;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
