package io.dcloud.feature.igetui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;

/**
 * Receives the sign-in SDK's init broadcast. Calls made before the SDK is ready are queued here
 * and replayed once a successful init is reported.
 */
public class GYReceiver extends BroadcastReceiver {
    /** True once the SDK has reported a successful init. */
    static boolean hasInit = false;
    /** The queued login, replayed after init (and after the queued pre-login's success). */
    static PrepareAction loginAction;
    private static PrepareAction preLoginAction;

    private final GeTuiOAuthService service;

    public GYReceiver(GeTuiOAuthService service) {
        this.service = service;
    }

    /** Queues a pre-login; null clears the queue. */
    static void preparePreLoginAction(PrepareAction action) {
        preLoginAction = action;
    }

    /** Queues a login; null clears the queue. */
    static void prepareLoginAction(PrepareAction action) {
        loginAction = action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getBooleanExtra("success", false)) {
            return;
        }
        hasInit = true;
        // preLogin and login clear their queue before they run, so each call is replayed once.
        if (preLoginAction != null) {
            service.preLogin(preLoginAction.pWebViewImpl, preLoginAction.pJsArgs);
        } else if (loginAction != null) {
            service.login(loginAction.pWebViewImpl, loginAction.pJsArgs);
        }
    }

    static class PrepareAction {
        final IWebview pWebViewImpl;
        final JSONArray pJsArgs;

        PrepareAction(IWebview pWebViewImpl, JSONArray pJsArgs) {
            this.pWebViewImpl = pWebViewImpl;
            this.pJsArgs = pJsArgs;
        }
    }
}
