package io.dcloud.feature.igetui;

import com.g.gysdk.GYResponse;

import org.json.JSONObject;

/**
 * An error for the page's script: a code and a message, given or taken from the SDK's failure.
 */
public class CodeResult {
    private final int code;
    private final String message;

    public CodeResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public CodeResult(String appId, GYResponse response) {
        this(response.getCode(), response.getMsg() + " (appId: " + appId + ")");
    }

    public JSONObject obtainErrorJSONObject(GeTuiOAuthService service) {
        return service.getErrorJsonbject(code, message);
    }
}
