package com.g.gysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.g.gysdk.cta.AuthPageListener;
import com.g.gysdk.cta.ELoginThemeConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the carrier sign-in SDK. No carrier can be reached here: init tells the app by the
 * SDK's broadcast, pre-login checks that the SDK is ready and the SIM card is, and login opens the
 * stand-in's auth page ({@link ELoginActivity}), whose login button hands out a new random token.
 */
public class GYManager {
    public static final int CODE_SUCCESS = 30000;
    public static final int CODE_NOT_INITIALIZED = 30010;
    public static final int CODE_NO_SIM = 30011;
    /** How long a pre-login result stays valid. */
    private static final long PRE_LOGIN_VALID_MS = 2 * 60 * 1000;

    private static final GYManager INSTANCE = new GYManager();

    private Context context;
    private boolean ready;
    private long preLoginValidUntil;
    String maskedNumber = "";
    ELoginThemeConfig config;
    GyCallBack loginCallBack;
    AuthPageListener listener;
    final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    Activity authActivity;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void setChannel(String channel) {
    }

    /**
     * Marks the SDK ready when the manifest holds a GY_APP_ID, and tells the app by a broadcast
     * for that id, sent under the app's GYRECEIVER permission, carrying whether init succeeded.
     */
    public void init(Context context) {
        if (context != this.context) {
            // Another application: its pre-login results start anew.
            preLoginValidUntil = 0;
        }
        this.context = context;
        String appId = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = metaData == null ? null : metaData.getString("GY_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ready = !TextUtils.isEmpty(appId);
        Intent intent = new Intent("com.getui.gy.action." + (ready ? appId : ""));
        intent.putExtra("success", ready);
        context.sendBroadcast(intent, context.getPackageName() + ".permission.GYRECEIVER");
    }

    public void ePreLogin(int timeoutMs, GyCallBack callBack) {
        if (!ready) {
            callBack.onFailed(new GYResponse(gyuid(), CODE_NOT_INITIALIZED, "The sign-in SDK is not initialized"));
            return;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            callBack.onFailed(new GYResponse(gyuid(), CODE_NO_SIM, "No ready SIM card"));
            return;
        }
        String number = telephony.getLine1Number();
        maskedNumber = number == null || number.length() < 7 ? ""
                : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
        preLoginValidUntil = SystemClock.elapsedRealtime() + PRE_LOGIN_VALID_MS;
        callBack.onSuccess(new GYResponse(gyuid(), CODE_SUCCESS, "{}"));
    }

    public boolean isPreLoginResultValid() {
        return SystemClock.elapsedRealtime() < preLoginValidUntil;
    }

    /** Opens the auth page with this config; its login button answers callBack. */
    public void eAccountLogin(ELoginThemeConfig config, GyCallBack callBack) {
        this.config = config;
        this.loginCallBack = callBack;
        context.startActivity(new Intent(context, ELoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Keeps a view for the auth page's root; a new config replaces the one of the same id. */
    public void addRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        registerViews.put(id, config);
    }

    public void setAuthPageListener(AuthPageListener listener) {
        this.listener = listener;
    }

    public void finishAuthActivity() {
        if (authActivity != null) {
            authActivity.finish();
            authActivity = null;
        }
    }

    /** This install's id, made once and kept. */
    String gyuid() {
        SharedPreferences preferences = context.getSharedPreferences("gysdk", Context.MODE_PRIVATE);
        String gyuid = preferences.getString("gyuid", null);
        if (gyuid == null) {
            gyuid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("gyuid", gyuid).apply();
        }
        return gyuid;
    }
}
