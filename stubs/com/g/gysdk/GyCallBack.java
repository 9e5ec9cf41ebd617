package com.g.gysdk;

/**
 * Stand-in for the carrier sign-in SDK's result callback.
 */
public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
