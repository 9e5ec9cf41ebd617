package io.dcloud.feature.oauth;

import android.content.Context;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the host runtime's sign-in service base, which the host's sign-in feature calls
 * for the page's script: it keeps each call's webview and callback id (args[0]) and sends the
 * results to them.
 */
public class BaseOAuthService {
    public String id;
    public String description;
    public boolean nativeClient;
    protected IWebview mLoginWebViewImpl;
    protected JSONObject authResult;
    private String mLoginCallbackId;
    private IWebview mPreLoginWebViewImpl;
    private String mPreLoginCallbackId;

    public void init(Context context) {
    }

    /** Parses the login options, args[1]. */
    public void initAuthOptions(JSONObject options) {
    }

    public void preLogin(IWebview webview, JSONArray args) {
        mPreLoginWebViewImpl = webview;
        mPreLoginCallbackId = args.optString(0);
    }

    public void login(IWebview webview, JSONArray args) {
        mLoginWebViewImpl = webview;
        mLoginCallbackId = args.optString(0);
        initAuthOptions(args.optJSONObject(1));
    }

    public void closeAuthView(IWebview webview, JSONArray args) {
    }

    public boolean getCheckBoxState() {
        return false;
    }

    protected void onPreLoginFinished(JSONObject msg, boolean suc) {
        JSUtil.execCallback(mPreLoginWebViewImpl, mPreLoginCallbackId, msg.toString(), suc ? JSUtil.OK : JSUtil.ERROR, true, false);
    }

    protected void onLoginFinished(JSONObject msg, boolean suc) {
        JSUtil.execCallback(mLoginWebViewImpl, mLoginCallbackId, msg.toString(), suc ? JSUtil.OK : JSUtil.ERROR, true, false);
    }

    protected JSONObject makeResultJson() {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("authResult", authResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public JSONObject getErrorJsonbject(int code, String message) {
        JSONObject error = new JSONObject();
        try {
            error.put("code", code);
            error.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return error;
    }
}
