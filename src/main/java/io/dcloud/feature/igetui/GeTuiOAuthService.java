/*
 * Provides the one-tap phone-number login for the OAuth plugin on top of the GYManager SDK. init
 * and initSDK read GY_APP_ID through AndroidResources, register a GYReceiver and start the SDK.
 * initAuthOptions turns the JS 'univerifyStyle' object into style fields, and getConfig later
 * reads those fields to build an ELoginThemeConfig and register custom views with the SDK.
 * preLogin and login queue their request on GYReceiver while GYReceiver.hasInit is false;
 * otherwise they re-run initSDK, run PermissionHelper's check and continue in doPreLoginAction or
 * doELoginAction. eLogin builds the openid from gyuid and a stored _deviceId and returns it with
 * the token, and onLoginFinished and closeAuthView delete images copied into the ELogin cache
 * folder.
 */
package io.dcloud.feature.igetui;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.cta.AuthPageListener;
import com.g.gysdk.cta.ELoginThemeConfig;

import io.dcloud.application.DCLoudApplicationImpl;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.ui.AdaUniWebView;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.constant.DOMException;
import io.dcloud.common.util.JSUtil;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.oauth.BaseOAuthService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Style state is shared between initAuthOptions, which writes these fields, and getConfig and
 * initCustomButtons, which read them. The style in effect is whatever the last initAuthOptions
 * call left, or the field initialisers if none ran with a style object.
 */
public class GeTuiOAuthService extends BaseOAuthService {
    private Context mContext;
    /**
     * Passed as the timeout to both ePreLogin calls: the one in doPreLoginAction and the one in
     * doELoginAction, which runs when the SDK holds no valid pre-login result.
     */
    private final int PRE_LOGIN_TIMEOUT = 5000;

    /**
     * Becomes "" when the metadata is missing. An empty value makes preLogin and login fail at
     * once while the SDK is not ready, and a style object's 'appid' key can replace it.
     */
    String appId; // 个推一键登录中的appId
    /**
     * Set only when mode 1 copies an image out of assets, and read by cleanELoginCache. While it
     * is null, cleanup does nothing.
     */
    private File eLoginDirFile; // 个推一键登录的图片缓存目录
    /**
     * Kept so that initSDK can unregister the previous receiver before it registers a new one.
     */
    private GYReceiver gyReceiver;
    /**
     * Title and URL of the first two privacyItems. Empty strings mark an item as absent, and
     * getConfig then shortens the privacy text around it.
     */
    private String schemaOneNameVal = "";
    private String schemaOneUrlVal = "";
    private String schemaTwoNameVal = "";
    private String schemaTwoUrlVal = "";
    private int switchTextColorVal = Color.parseColor("#656565");
    private int phoneTextColorVal = Color.parseColor("#202020");
    private int phoneTextSize = 18;
    private int sloganTextSize = 11;
    private int sloganTextColor = Color.parseColor("#BBBBBB");
    private String switchButtonText = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_switch_btn_text);
    private int switchButtonWidth = 300;
    private int switchButtonHeight = 47;
    private int switchTextSize = 14;
    /**
     * 0 is a fully transparent ARGB colour. The switch button falls back to it when its
     * normalColor or highlightColor is missing or fails to parse.
     */
    private int switchNormalColor = 0;
    private int switchHighLightColor = 0;
    private String loginButtonText = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_login_btn_text);
    private int loginButtonWidth = 300;
    private int loginButtonHeight = 47;
    private int loginTextSize = 15;
    private int loginButtonTextColor = Color.WHITE;
    private int loginNormalColor = Color.parseColor("#1AAC4E");
    private int loginHighLightColor = Color.parseColor("#1AAC4E");
    private int loginDisableColor = Color.parseColor("#1AAC4E");
    private String backgroundColor = "#ffffff";
    private String logoPath = "";
    private String closeIconPath = "";
    /**
     * windowWidth is replaced on every initAuthOptions call by the screen width in dp, while
     * windowHeight stays 480. Both go to setDialogTheme, and windowWidth - 40 places the nav
     * return image.
     */
    private int windowWidth = 600;//开屏显示墙面尺寸
    private int windowHeight = 480;//开屏显示墙面尺寸
    private int logoWidth = 58;
    private int logoHeight = 58;
    private String privacyPrefix = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_prefix);
    private String privacySuffix = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_suffix);
    private int privacyTextSize = 11;
    /**
     * Screen height in dp minus 103. getConfig writes it while setting the privacy layout, and
     * initCustomButtons reads it afterwards to place the icon row.
     */
    int privacyTopOffset;
    private int textPrivacyColor = 0xffbbbbbb;
    private int schemaPrivacyColor = 0xff5496e3;
    private boolean otherButtonVisible = true;
    /**
     * getConfig resets this to defaultCheckBoxStateVal on each call. The SDK's checkbox listener
     * then keeps it current, and getCheckBoxState reports it.
     */
    private boolean privacyCheckBoxStatus;

    // HBuilder的包名
    private static final String HBUILDER_PACKAGENAME = "io.dcloud.HBuilder";

    /**
     *  HBuilder基座为1，其他为0
     */
    public int HBuilderLauncherFlag = 1;
    public static final int DELAY_CHECK_TIME = 500;

    private boolean defaultCheckBoxStateVal = true;
    private int checkBoxSizeVal = 12;
    private boolean fullScreen = false;
    private String backgroundImage = "";
    private int authButtonCornerRadius = 24;
    private int switchButtonCornerRadius = 24;
    private String uncheckedPrivacyImageParam = "";
    private String checkedPrivacyImageParam = "";
    private int buttonIconWidth = 45;
    /**
     * Cleared and refilled only when univerifyStyle has a 'buttons' object, so a style without one
     * keeps the list from an earlier call. initCustomButtons draws one icon for each entry whose
     * icon file exists.
     */
    private ArrayList<ButtonListBean> buttonList = new ArrayList<>();

    /**
     * Holds the values of one successful login. Only openId and token reach getAuthJSON, as
     * 'openid' and 'access_token'; localAppId and expiredTime are stored alongside but not
     * emitted.
     */
    private static class ELoginResult {
        public String localAppId;
        String openId;
        String token;
        long expiredTime;

        public JSONObject getAuthJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("openid", openId);
                jsonObject.put("access_token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    public GeTuiOAuthService() {
        super();
    }


    @Override
    public void init(Context pContext) {
        super.init(pContext);
        mContext = pContext;
        this.id = "univerify";
        this.description = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_plugin_description);
        this.nativeClient = true; // SDK客户端登录
        initSDK();

        PermissionHelper.getInstance().updatePermissionInfo(appId);
    }

    /**
     * Can run many times: init calls it once, and every preLogin or login made after
     * GYReceiver.hasInit is true calls it again. HBuilderLauncherFlag becomes 1 only when the
     * package name equals HBUILDER_PACKAGENAME, and that flag later becomes the first character of
     * every openid.
     */
    private void initSDK() {
        String packageName = getAppPackageName(mContext.getApplicationContext());
        if (HBUILDER_PACKAGENAME.equals(packageName)) {
            HBuilderLauncherFlag = 1;
        } else {
            HBuilderLauncherFlag = 0;
        }

        // 获取唯一的appId
        appId = AndroidResources.getMetaValue("GY_APP_ID");
        // A missing value becomes "" so that the action string below and the later
        // TextUtils.isEmpty checks see an empty id rather than null.
        if (appId == null) {
            appId = "";
        }

        // 注册私有广播
        // A re-run replaces the previous run's receiver, so each broadcast is handled once.
        if (gyReceiver != null) {
            mContext.unregisterReceiver(gyReceiver);
        }
        gyReceiver = new GYReceiver(this);
        // The action name ends in appId, so the receiver matches only broadcasts for this id.
        // Registering with packageName + '.permission.GYRECEIVER' restricts delivery to senders
        // that hold that permission.
        IntentFilter intentFilter = new IntentFilter("com.getui.gy.action." + appId);
        String registerPermission = packageName + ".permission.GYRECEIVER";
        mContext.registerReceiver(gyReceiver, intentFilter, registerPermission, null);

        // 注册结束，个推的SDK初始化
        GYManager.getInstance().setDebug(false);
        GYManager.getInstance().setChannel("HBuilder");
        // The SDK is given the application context, while mContext stays in use for the receiver
        // and for resources.
        GYManager.getInstance().init(mContext.getApplicationContext());


    }

    /**
     * 解析授权页样式参数
     *
     * @param rootLoginOptions 初始化参数
     */
    @Override
    public void initAuthOptions(JSONObject rootLoginOptions) {
        // Nothing is parsed when no login webview is set. Later steps read its getScale() for the
        // auth button radius and the icon width.
        if (mLoginWebViewImpl == null) {
            return;
        }


        JSONObject loginOptions = null;
        if (rootLoginOptions != null) {
            loginOptions = rootLoginOptions.optJSONObject("univerifyStyle");
        }

        // Both button widths default to the screen width in dp minus 160. For example, 1080 px at
        // density 3 gives windowWidth 360 and 200 dp buttons. These defaults hold only when
        // univerifyStyle is absent, because with it each button's branch below sets its own width,
        // 300 when none is given.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        windowWidth = px2dip(mContext, displayMetrics.widthPixels);
        loginButtonWidth = windowWidth - 160;
        switchButtonWidth = loginButtonWidth;
        // When univerifyStyle is absent, every style field below keeps the value left by the
        // previous call or by its initialiser.
        if (loginOptions != null) {

            // A style 'appid' replaces the metadata value. Without one, the current appId is
            // passed back as the fallback and stays.
            appId = loginOptions.optString("appid", this.appId);

            try {
                backgroundColor = loginOptions.optString("backgroundColor");
            } catch (Exception e) {
                backgroundColor = "#ffffff";
            }

            // optString returns "" for a missing key, so this check restores white. An unparseable
            // colour is only caught later, when getConfig parses it.
            if (TextUtils.isEmpty(backgroundColor)) {
                backgroundColor = "#ffffff";
            }

            fullScreen = loginOptions.optBoolean("fullScreen");
            backgroundImage = loginOptions.optString("backgroundImage");
            JSONObject logoObject = loginOptions.optJSONObject("icon");
            if (logoObject != null) {

                logoPath = logoObject.optString("path");

                // Zero, negative or missing sizes, which optInt reads as 0, become 60. Whenever a
                // style object is present, this replaces the initialiser's 58.
                logoWidth = logoObject.optInt("width");
                logoHeight = logoObject.optInt("height");
                logoWidth = logoWidth > 0 ? logoWidth : 60;
                logoHeight = logoHeight > 0 ? logoHeight : 60;
            } else {
                logoPath = "";
                logoWidth = 60;
                logoHeight = 60;
            }

            JSONObject closeIconObject = loginOptions.optJSONObject("closeIcon");
            if (closeIconObject != null) {
                // getConfig's updateCloseImage reads this path. An empty value keeps the bundled
                // close drawable.
                closeIconPath = closeIconObject.optString("path");
            } else {
                closeIconPath = "";
            }

            JSONObject phoneNumObject = loginOptions.optJSONObject("phoneNum");
            String phoneNumColor = "#202020";
            // The colour falls back to #202020 both when the key is empty and when
            // Color.parseColor throws on an unparseable string.
            int normalPhoneNumColor = Color.parseColor("#202020");
            if (phoneNumObject != null) {
                phoneNumColor = phoneNumObject.optString("color");
                if (TextUtils.isEmpty(phoneNumColor)) {
                    phoneNumColor = "#202020";
                }
                try {
                    phoneTextColorVal = Color.parseColor(phoneNumColor);
                } catch (Exception e) {
                    phoneTextColorVal = normalPhoneNumColor;
                }

                // A missing fontSize, or one of 0 or below, resets to 18.
                phoneTextSize = phoneNumObject.optInt("fontSize");
                if (phoneTextSize <= 0) {
                    phoneTextSize = 18;
                }

            } else {
                phoneTextColorVal = normalPhoneNumColor;
                phoneTextSize = 18;
            }

            JSONObject sloganObject = loginOptions.optJSONObject("slogan");
            if (sloganObject != null) {
                // Colour and size follow the phone number's pattern, with #BBBBBB and 11 as
                // fallbacks.
                String sloganColor = sloganObject.optString("color");
                if (TextUtils.isEmpty(sloganColor)) {
                    sloganColor = "#BBBBBB";
                }
                try {
                    sloganTextColor = Color.parseColor(sloganColor);
                } catch (Exception e) {
                    sloganTextColor = Color.parseColor("#BBBBBB");
                }
                sloganTextSize = sloganObject.optInt("fontSize");

                if (sloganTextSize <= 0) {
                    sloganTextSize = 11;
                }
            } else {
                sloganTextColor = Color.parseColor("#BBBBBB");
                sloganTextSize = 11;
            }

            JSONObject authButtonObject = loginOptions.optJSONObject("authButton");
            // Missing or invalid colours fall back to #ffffff text, #3479f5 normal and #2861c5
            // pressed. These differ from the initialisers' #1AAC4E, so those green defaults remain
            // only while no style object has been given.
            if (authButtonObject != null) {

                try {
                    String authButtonStringColor = authButtonObject.optString("textColor");
                    loginButtonTextColor = Color.parseColor(TextUtils.isEmpty(authButtonStringColor) ? "#ffffff" : authButtonStringColor);
                } catch (Exception e) {
                    loginButtonTextColor = Color.WHITE;
                }


                // has() is used instead of an emptiness check, so an explicit empty title gives an
                // empty label rather than the default text.
                if (authButtonObject.has("title")) {
                    loginButtonText = authButtonObject.optString("title");
                } else {
                    loginButtonText = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_login_btn_text);
                }

                // Without a borderRadius key, the string '24px' is parsed. The result goes through
                // the webview scale here, and getConfig later applies dip2px to it.
                String borderRadiusStr = authButtonObject.optString("borderRadius", "24px");
                authButtonCornerRadius = (int) PdrUtil.parseFloat(borderRadiusStr, 1, 24, mLoginWebViewImpl.getScale());

                // Missing or non-positive sizes become 300 wide and 47 high.
                loginButtonWidth = authButtonObject.optInt("width");
                loginButtonHeight = authButtonObject.optInt("height");
                loginButtonWidth = loginButtonWidth > 0 ? loginButtonWidth : 300;
                loginButtonHeight = loginButtonHeight > 0 ? loginButtonHeight : 47;

                try {
                    String normalColor = authButtonObject.optString("normalColor");
                    loginNormalColor = Color.parseColor(TextUtils.isEmpty(normalColor) ? "#3479f5" : normalColor);
                } catch (Exception e) {
                    loginNormalColor = Color.parseColor("#3479f5");
                }

                try {
                    String highlightColor = authButtonObject.optString("highlightColor");
                    loginHighLightColor = Color.parseColor(TextUtils.isEmpty(highlightColor) ? "#2861c5" : highlightColor);
                } catch (Exception e) {
                    loginHighLightColor = Color.parseColor("#2861c5");
                }


            } else {
                loginButtonText = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_login_btn_text);
                loginButtonTextColor = Color.WHITE;
                loginButtonHeight = 47;
                loginButtonWidth = 300;
                loginNormalColor = Color.parseColor("#3479f5");
                loginHighLightColor = Color.parseColor("#2861c5");
            }


            JSONObject otherLoginButtonObject = loginOptions.optJSONObject("otherLoginButton");
            if (otherLoginButtonObject != null) {
                // Width, height and radius are read as strings through PdrUtil.parseInt, unlike
                // the auth button's optInt. Non-positive results are reset to 300 and 47 below.
                switchButtonWidth = PdrUtil.parseInt(otherLoginButtonObject.optString("width"), 1, 300);
                switchButtonHeight = PdrUtil.parseInt(otherLoginButtonObject.optString("height"), 1, 47);

                String borderRadius = otherLoginButtonObject.optString("borderRadius", "24px");
                switchButtonCornerRadius = PdrUtil.parseInt(borderRadius, 1, 24);

                // Only an explicit 'visible' key can hide the switch button. getConfig then skips
                // creating it in both layouts.
                if (otherLoginButtonObject.has("visible")) {
                    otherButtonVisible = otherLoginButtonObject.optBoolean("visible");
                } else {
                    otherButtonVisible = true;
                }

                switchButtonWidth = switchButtonWidth > 0 ? switchButtonWidth : 300;
                switchButtonHeight = switchButtonHeight > 0 ? switchButtonHeight : 47;

                if (otherLoginButtonObject.has("title")) {
                    switchButtonText = otherLoginButtonObject.optString("title");
                } else {
                    switchButtonText = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_switch_btn_text);
                }

                // An empty or invalid colour gives 0, so the switch button's background is
                // transparent in that state.
                String normalColor = otherLoginButtonObject.optString("normalColor");
                try {
                    switchNormalColor = Color.parseColor(normalColor);
                } catch (Exception e) {
                    switchNormalColor = 0;
                }

                String highlightColor = otherLoginButtonObject.optString("highlightColor");
                try {
                    switchHighLightColor = Color.parseColor(highlightColor);
                } catch (Exception e) {
                    switchHighLightColor = 0;
                }

                // An empty text colour gives #656565 without an exception being raised. An
                // unparseable one reaches the same value through the catch.
                String switchButtonTextStringColor = otherLoginButtonObject.optString("textColor");
                if (TextUtils.isEmpty(switchButtonTextStringColor)) {
                    switchTextColorVal = Color.parseColor("#656565");
                } else {
                    try {
                        switchTextColorVal = Color.parseColor(switchButtonTextStringColor);
                    } catch (Exception e) {
                        switchTextColorVal = Color.parseColor("#656565");
                    }
                }
            } else {
                switchButtonText = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_switch_btn_text);
                switchButtonWidth = 300;
                switchButtonHeight = 47;
                otherButtonVisible = true;
                switchNormalColor = 0;
                switchHighLightColor = 0;
                switchTextColorVal = Color.parseColor("#656565");
            }

            JSONObject privacyTermsObject = loginOptions.optJSONObject("privacyTerms");
            // Items of an earlier call are dropped, so a call with fewer or none shows only its own.
            schemaOneNameVal = schemaOneUrlVal = schemaTwoNameVal = schemaTwoUrlVal = "";
            if (privacyTermsObject != null) {
                // The privacy text and terms colours fall back to #8a8b90 and #1d4788, both when
                // empty and when unparseable.
                String textPrivacyColorStr = privacyTermsObject.optString("textColor");
                if (TextUtils.isEmpty(textPrivacyColorStr)) {
                    textPrivacyColorStr = "#8a8b90";
                }
                try {
                    textPrivacyColor = Color.parseColor(textPrivacyColorStr);
                } catch (Exception e) {
                    textPrivacyColor = Color.parseColor("#8a8b90");
                }
                // The checkbox default is true unless the key says otherwise. getConfig copies
                // this value into privacyCheckBoxStatus each time it runs.
                defaultCheckBoxStateVal = privacyTermsObject.optBoolean("defaultCheckBoxState", true);
                String checkBoxSizeStr = privacyTermsObject.optString("checkBoxSize");
                // checkBoxSizeVal becomes both the width and the height passed to
                // setPrivacyCheckBox.
                checkBoxSizeVal = PdrUtil.parseInt(checkBoxSizeStr, 1, 12);


                String schemaPrivacyColorStr = privacyTermsObject.optString("termsColor");
                if (TextUtils.isEmpty(schemaPrivacyColorStr)) {
                    schemaPrivacyColorStr = "#1d4788";
                }
                try {
                    schemaPrivacyColor = Color.parseColor(schemaPrivacyColorStr);
                } catch (Exception e) {
                    schemaPrivacyColor = Color.parseColor("#1d4788");
                }
                // An empty prefix or suffix is replaced by the localised default hint text.
                privacyPrefix = privacyTermsObject.optString("prefix");
                if (TextUtils.isEmpty(privacyPrefix)) {
                    privacyPrefix = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_prefix);
                }
                privacySuffix = privacyTermsObject.optString("suffix");
                if (TextUtils.isEmpty(privacySuffix)) {
                    privacySuffix = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_suffix);
                }

                privacyTextSize = privacyTermsObject.optInt("fontSize");
                if (privacyTextSize <= 0) {
                    privacyTextSize = 11;
                }
                // getConfig replaces the checkbox drawables only when both images are non-empty.
                // With either one missing, the named 'login_unchecked' and 'login_checked' images
                // stay.
                uncheckedPrivacyImageParam = privacyTermsObject.optString("uncheckedImage");
                checkedPrivacyImageParam = privacyTermsObject.optString("checkedImage");
                // Only the first two entries are read, and further items are ignored. A single
                // item leaves the second pair as the empty strings set above.
                JSONArray privacyItems = privacyTermsObject.optJSONArray("privacyItems");
                if (privacyItems != null) {
                    if (privacyItems.length() >= 1) {
                        JSONObject firstItem = privacyItems.optJSONObject(0);
                        schemaOneNameVal = firstItem.optString("title");
                        schemaOneUrlVal = firstItem.optString("url");
                    }
                    if (privacyItems.length() >= 2) {
                        JSONObject secondItem = privacyItems.optJSONObject(1);
                        schemaTwoNameVal = secondItem.optString("title");
                        schemaTwoUrlVal = secondItem.optString("url");
                    }
                }
            } else {
                textPrivacyColor = Color.parseColor("#8a8b90");
                schemaPrivacyColor = Color.parseColor("#1d4788");
                privacyPrefix = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_prefix);
                privacySuffix = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_suffix);
                uncheckedPrivacyImageParam = "";
                checkedPrivacyImageParam = "";
                privacyTextSize = 11;
                checkBoxSizeVal = 12;
            }

            JSONObject buttonsObject = loginOptions.optJSONObject("buttons");
            if (buttonsObject != null) {
                // iconWidth, when given, sets one width shared by every icon and is scaled by the
                // webview scale. An empty value keeps the previous buttonIconWidth.
                String iconWidthStr = buttonsObject.optString("iconWidth", "");
                if (!TextUtils.isEmpty(iconWidthStr)) {
                    buttonIconWidth = (int) PdrUtil.parseFloat(iconWidthStr, 1, 45, mLoginWebViewImpl.getScale());
                }
                JSONArray list = buttonsObject.optJSONArray("list");
                buttonList.clear();
                if (list != null && list.length() > 0) {
                    int length = list.length();
                    // Entries that are not JSON objects are skipped. Each remaining entry becomes
                    // a bean in list order, which is the order the icons are laid out.
                    for (int i = 0; i < length; i++) {
                        JSONObject buttonObject = list.optJSONObject(i);
                        if (buttonObject != null) {
                            ButtonListBean bean = new ButtonListBean();
                            bean.iconWidth = buttonObject.optString("iconWidth");
                            bean.iconPath = buttonObject.optString("iconPath");
                            bean.onclick = buttonObject.optString("onclick");
                            // The __cb__ object carries the id that the icon's click listener
                            // passes to JSUtil.execCallback.
                            bean.__cb__Obj = buttonObject.optJSONObject("__cb__");
                            buttonList.add(bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * One icon entry from univerifyStyle.buttons.list. Its view tag points back to it, and its
     * __cb__Obj 'id' routes the click to JS.
     */
    public static class ButtonListBean {
        String iconPath;
        JSONObject __cb__Obj;
        String onclick;
        String iconWidth;
    }


    /**
     * Adds 0.5 before the int cast, which rounds positive values to the nearest pixel. At density
     * 3, 47 dp gives 141 + 0.5, truncated to 141.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Rounds the same way in the other direction. 1080 px at density 3 gives 360.5, truncated to
     * 360, and 1920 px at density 2.75 gives about 698.7, truncated to 698.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The y position in dp where the free area below the buttons starts. getConfig resets it to
     * 380 on each call and, in full screen with the switch button shown, adds switchButtonHeight.
     * initCustomButtons centres the icon row between this value and privacyTopOffset.
     */
    int regButtonStartY = 380;

    /**
     * Builds a horizontal row of image icons from buttonList and registers it with the SDK as
     * 'linear_icon_content'. Only getConfig's full-screen branch calls it, after regButtonStartY
     * and privacyTopOffset have been set for that run. Nothing is added when buttonIconWidth is
     * below 1 or the list is empty.
     */
    private void initCustomButtons(final IWebview pWebViewImpl) {
        if (buttonIconWidth < 1) {
            return;
        }
        if (buttonList == null || buttonList.isEmpty()) {
            return;
        }
        int length = buttonList.size();
        LinearLayout buttonLinearLayout = new LinearLayout(mContext);
        buttonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The viewport width left over after all icons is split into length + 1 equal gaps, and
        // each icon takes one gap as its left margin. For example, a width of 1080 and three
        // 45-wide icons give (1080 - 135) / 4 = 236. The count includes entries that are skipped
        // below for an empty path or a missing file.
        int btnWidth = buttonIconWidth * length;

        int viewPortWidth = mLoginWebViewImpl.obtainApp().getInt(0);
        int leftMargin = (viewPortWidth - btnWidth) / (length + 1);
        int maxIconHeight = 0;
        for (ButtonListBean buttonListBean : buttonList) {
            if (TextUtils.isEmpty(buttonListBean.iconPath)) {
                continue;
            }

            // The icon path is resolved through the app of the webview passed in, and the file
            // must exist on disk. Asset-only paths are skipped here.
            String iconAbsolutePath = pWebViewImpl.obtainApp().convert2AbsFullPath(buttonListBean.iconPath);
            File iconFile = new File(iconAbsolutePath);
            if (!iconFile.exists()) {
                continue;
            }

            // inJustDecodeBounds reads only the image dimensions, without allocating pixels, and
            // those dimensions give the aspect ratio.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(iconAbsolutePath, options);
            int iconRealPixelWidth = options.outWidth;
            int iconRealPixelHeight = options.outHeight;
            double aspectRatio = iconRealPixelWidth * 1.0 / iconRealPixelHeight;

            // 宽度固定，计算高度
            int imageWidth = buttonIconWidth;
            // For example, a 200 x 100 icon has ratio 2, so a width of 45 gives a height of 22
            // after truncation.
            int imageHeight = (int) (imageWidth / (float) aspectRatio);

            MaskableImageView itemButton = new MaskableImageView(mContext);
            itemButton.setBackgroundColor(Color.TRANSPARENT);
            itemButton.setImageURI(Uri.fromFile(iconFile));
            itemButton.setTag(buttonListBean);
            // The bean is read back from the view tag, so the same listener code serves every
            // icon. A click on an entry without __cb__ does nothing.
            itemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (!(tag instanceof ButtonListBean)) {
                        return;
                    }

                    ButtonListBean localButtonListBean = (ButtonListBean) tag;
                    if (localButtonListBean.__cb__Obj != null) {
                        String callBackId = localButtonListBean.__cb__Obj.optString("id");
                        if (pWebViewImpl != null) {
                            // Reports JSUtil.OK with an empty message to the JS callback whose id
                            // is in __cb__.id.
                            JSUtil.execCallback(pWebViewImpl, callBackId, "", JSUtil.OK, false, true);
                        }
                    }
                }
            });
            LinearLayout.LayoutParams itemButtonParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            itemButtonParams.leftMargin = leftMargin;
            buttonLinearLayout.addView(itemButton, itemButtonParams);
            // The tallest icon in pixels is tracked, and the vertical centring below uses it.
            if (maxIconHeight < imageHeight) {
                maxIconHeight = imageHeight;
            }
        }

        RelativeLayout.LayoutParams iconLinearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconLinearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // Computed in dp, this puts the row's centre midway between regButtonStartY and
        // privacyTopOffset. For example, 427 and 677 with a tallest icon of 66 px at density 3 (22
        // dp) give 427 + 125 - 11 = 541 dp, which is converted back to px for topMargin.
        int iconTop = regButtonStartY + (privacyTopOffset - regButtonStartY) / 2 - (px2dip(mContext, maxIconHeight) / 2);
        iconLinearLayoutParams.topMargin = dip2px(mContext, iconTop);
        buttonLinearLayout.setLayoutParams(iconLinearLayoutParams);

        // The registered click interface is empty; each icon handles its own clicks through its
        // listener.
        GYManager.getInstance().addRegisterViewConfig("linear_icon_content", new AuthRegisterViewConfig.Builder()
                .setView(buttonLinearLayout)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {

                    }
                })
                .build());
    }

    /**
     * Treats a default-display rotation of 90 or 270 degrees as landscape, which makes getConfig
     * force the full-screen layout.
     */
    private boolean isHorizontalScreen(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    /**
     * Builds the theme that eLogin passes to eAccountLogin from the fields initAuthOptions filled.
     * As a side effect it registers the switch button, the close icon and, in full screen, the
     * icon row with the SDK. Each call also resets regButtonStartY and privacyCheckBoxStatus and
     * installs a new AuthPageListener. Without a login webview it returns a theme built from an
     * untouched builder.
     */
    private ELoginThemeConfig getConfig() {

        regButtonStartY = 380;
        // 构造自定义授权页面
        ELoginThemeConfig.Builder builder = new ELoginThemeConfig.Builder();
        if (mLoginWebViewImpl == null) {
            return builder.build();
        }
        // An unparseable backgroundColor becomes white here. The result colours the status bar,
        // the nav layout and the plain background drawable.
        int color;
        try {
            color = Color.parseColor(backgroundColor);
        } catch (Exception e) {
            color = Color.WHITE;
        }

        // 状态栏设置
        ELoginThemeConfig.StatusBarConfig statusBarConfig = new ELoginThemeConfig.StatusBarConfig();
        // The status bar takes the page background colour and the navigation bar gets 0.
        statusBarConfig.isLightColor = true; // 状态栏字体颜色
        statusBarConfig.statusBarColor = color;
        statusBarConfig.navigationBarColor = 0;

        // getInt(0) and getInt(1) serve as the view width and height in pixels, both for privacy
        // placement and for cropping the background image.
        int viewWidth = mLoginWebViewImpl.obtainApp().getInt(0);
        int viewHeight = mLoginWebViewImpl.obtainApp().getInt(1);
        // privacyTopOffset is assigned inside this chain as the screen height in dp minus 103; for
        // example, 2340 px at density 3 gives 780 - 103 = 677. With two privacy items, the '、'
        // separator and the localised 'and' text sit between the prefix and the suffix.
        builder.setPrivacyLayout(300, privacyTopOffset = px2dip(mContext, viewHeight) - 103, 36, 0).setPrivacyCheckBox("login_unchecked", "login_checked", defaultCheckBoxStateVal, checkBoxSizeVal, checkBoxSizeVal).setPrivacyClauseView(textPrivacyColor, schemaPrivacyColor, privacyTextSize).setPrivacyTextView(privacyPrefix, "\u3001", DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_solt_and), privacySuffix).setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT_BOLD).setPrivacyClauseText("", "", schemaOneNameVal, schemaOneUrlVal, schemaTwoNameVal, schemaTwoUrlVal).setPrivacyUnCheckedToastText(DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_un_checked_toast_text));

        // The four text slots are refilled as items go missing. With only the first item, the
        // 'and' text and then the suffix move forward one slot. With neither item, the suffix
        // follows the prefix and the last two slots are empty.
        if (TextUtils.isEmpty(schemaTwoNameVal) || TextUtils.isEmpty(schemaTwoUrlVal)) {
            builder = builder.setPrivacyTextView(privacyPrefix,
                    DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_solt_and), privacySuffix, "");
            if (TextUtils.isEmpty(schemaOneNameVal) || TextUtils.isEmpty(schemaOneUrlVal)) {
                builder = builder.setPrivacyTextView(privacyPrefix, privacySuffix, "", "");
            }
        }

        // 横屏时使用全屏样式
        if (isHorizontalScreen(mContext)) {
            // The field stays true afterwards, so later getConfig calls also use full screen until
            // initAuthOptions reads fullScreen from a new style object.
            fullScreen = true;
        }

        // Makes the reported checkbox state match the default the page opens with, before the user
        // can toggle it.
        privacyCheckBoxStatus = defaultCheckBoxStateVal;

        // A new listener is installed on every call. Only onPrivacyCheckBoxClick has a body, and
        // it keeps privacyCheckBoxStatus current for getCheckBoxState.
        GYManager.getInstance().setAuthPageListener(new AuthPageListener() {
            // 授权页面授权按钮点击回调
            @Override
            public void onLoginButtonClick() {

            }

            @Override
            public void onPrivacyCheckBoxClick(boolean checked) {
                privacyCheckBoxStatus = checked;
            }

            // 授权页面隐私栏点击回调
            @Override
            public void onPrivacyClick(String customPrivacyText, String customPrivacyUrl) {
            }

            // 授权页面 Activity 初始化回调
            @Override
            public void onAuthActivityCreate(Activity activity) {
            }

            // 授权页面 WebActivity 初始化回调
            @Override
            public void onAuthWebActivityCreate(Activity activity) {
            }
        });

        // In the full-screen layout the switch button sits at 380 dp, the close icon is at the top
        // left, the login button at 321, the number at 240 and the slogan at 270, and the icon row
        // and a background image may be added. The else branch builds a dialog with smaller
        // offsets and no icon row or background image.
        if (fullScreen) {
            // 切换到其他的登录方式
            if (otherButtonVisible) {
                GradientDrawable normal = new GradientDrawable();
                normal.setColor(switchNormalColor);
                normal.setCornerRadius(dip2px(mContext, switchButtonCornerRadius));
                GradientDrawable pressed = new GradientDrawable();
                pressed.setColor(switchHighLightColor);
                pressed.setCornerRadius(dip2px(mContext, switchButtonCornerRadius));
                // 设置背景色css
                StateListDrawable stateListDrawable = new StateListDrawable();
                // The pressed state is added before the empty state set because StateListDrawable
                // uses the first matching entry, and the empty set matches every state.
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
                stateListDrawable.addState(new int[]{}, normal);
                // 构造自定义View
                Button switchButton = new Button(mContext);
                switchButton.setText(switchButtonText);
                switchButton.setTextColor(switchTextColorVal);
                switchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, switchTextSize);
                switchButton.setBackground(stateListDrawable);
                RelativeLayout.LayoutParams lpSwitch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpSwitch.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lpSwitch.topMargin = dip2px(mContext, 380);
                lpSwitch.width = dip2px(mContext, switchButtonWidth);
                lpSwitch.height = dip2px(mContext, switchButtonHeight);
                switchButton.setLayoutParams(lpSwitch);
                // Moves the start of the icon area below the switch button, for example 380 + 47 =
                // 427 dp, before initCustomButtons reads it.
                regButtonStartY += switchButtonHeight;
                GYManager.getInstance().addRegisterViewConfig("custom_switch_button",
                        new AuthRegisterViewConfig.Builder()
                                .setView(switchButton)
                                .setRootViewId(0)   // 加在根view上
                                .setCustomInterface(new CustomInterface() {
                                    @Override
                                    public void onClick(Context context) {
                                        // Closes the SDK page first, then reports failure code
                                        // 30002 with the other-login message through
                                        // onLoginFinished, which also clears the cached images.
                                        GYManager.getInstance().finishAuthActivity();
                                        JSONObject msg = new CodeResult(30002, DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_error_msg_by_other_login)).obtainErrorJSONObject(GeTuiOAuthService.this);
                                        onLoginFinished(msg, false);
                                    }
                                }).build());
            }


            // Must run after the switch button step, so that regButtonStartY already includes its
            // height, and after the privacy layout call, which set privacyTopOffset.
            initCustomButtons(mLoginWebViewImpl);

            GradientDrawable normal = new GradientDrawable();
            normal.setColor(loginNormalColor);
            normal.setCornerRadius(dip2px(mContext, authButtonCornerRadius));
            GradientDrawable pressed = new GradientDrawable();
            pressed.setColor(loginHighLightColor);
            pressed.setCornerRadius(dip2px(mContext, authButtonCornerRadius));
            GradientDrawable unclickable = new GradientDrawable();
            unclickable.setColor(loginDisableColor);
            unclickable.setCornerRadius(dip2px(mContext, authButtonCornerRadius));
            // 设置背景色css
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
            stateListDrawable.addState(new int[]{}, normal);
            // 构造自定义View
            ImageView ivCloseDialog = new ImageView(mContext);
            ivCloseDialog.setPadding(5, 5, 5, 5);
            ivCloseDialog.setImageResource(R.drawable.drawable_dcloud_auth_dialog_close);
            // Replaces the bundled close image when closeIcon.path is set and resolves to a
            // readable image.
            updateCloseImage(ivCloseDialog);

            RelativeLayout.LayoutParams lpcw = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // In full screen the close icon is pinned to the top left, 40 dp down and 25 dp in, at
            // 20 x 20 dp.
            lpcw.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lpcw.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lpcw.topMargin = dip2px(mContext, 40);
            lpcw.leftMargin = dip2px(mContext, 25);
            lpcw.width = dip2px(mContext, 20);
            lpcw.height = dip2px(mContext, 20);
            ivCloseDialog.setLayoutParams(lpcw);
            GYManager.getInstance().addRegisterViewConfig("custom_dialog_close",
                    new AuthRegisterViewConfig.Builder()
                            .setView(ivCloseDialog)
                            .setRootViewId(0)   // 加在根view上
                            .setCustomInterface(new CustomInterface() {
                                @Override
                                public void onClick(Context context) {
                                    // Closes the SDK page, then reports failure code 30003 with
                                    // the user-closed message.
                                    GYManager.getInstance().finishAuthActivity();
                                    JSONObject msg = new CodeResult(30003, DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_error_msg_by_user_close)).obtainErrorJSONObject(GeTuiOAuthService.this);
                                    onLoginFinished(msg, false);
                                }
                            }).build());

            // 授权页背景
            GradientDrawable windowsGradientDrawable = new GradientDrawable();
            windowsGradientDrawable.setColor(color);
            // The image path is resolved for the running mode, decoded, scaled to cover the view
            // and cropped to exactly viewWidth x viewHeight. Any exception here, including one
            // from a decode that returns null, falls back to the plain colour drawable.
            if (!TextUtils.isEmpty(backgroundImage) && mLoginWebViewImpl != null) {
                Bitmap bitmap;


                try {
                    int mode = mLoginWebViewImpl.obtainApp().obtainRunningAppMode();
                    String webviewUrl = null;
                    // For an AdaUniWebView, webviewUrl stays null; other webviews pass their full
                    // URL to the path conversion.
                    if (!(mLoginWebViewImpl instanceof AdaUniWebView)) {
                        webviewUrl = mLoginWebViewImpl.obtainFullUrl();
                    }

                    String realBackgroundImageUrl;
                    // When obtainRunningAppMode returns 1, the image is opened from assets, whose
                    // paths are relative, so a leading '/' is removed. Other modes resolve the
                    // path through convert2WebviewFullPath and decode it as a file.
                    if (mode == 1) {
                        realBackgroundImageUrl = mLoginWebViewImpl.obtainApp().convert2AbsFullPath(webviewUrl, backgroundImage);
                        if (realBackgroundImageUrl.startsWith("/")) {
                            realBackgroundImageUrl = realBackgroundImageUrl.substring(1, realBackgroundImageUrl.length());
                        }
                    } else {
                        realBackgroundImageUrl = mLoginWebViewImpl.obtainApp().convert2WebviewFullPath(webviewUrl, backgroundImage);
                    }

                    if (!TextUtils.isEmpty(realBackgroundImageUrl)) {
                        if (realBackgroundImageUrl.startsWith("file://")) {
                            realBackgroundImageUrl = realBackgroundImageUrl.substring(6);
                        }
                        if (mode == 1) {
                            try (InputStream backgroundInput = mContext.getAssets().open(realBackgroundImageUrl)) {
                                bitmap = BitmapFactory.decodeStream(backgroundInput);
                            }
                        } else {
                            bitmap = BitmapFactory.decodeFile(realBackgroundImageUrl);
                        }

                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();


                        Bitmap processedBitmap = null;
                        Bitmap scaledBitmap;

                        double imageRatio = bitmapWidth * 1.0 / bitmapHeight;
                        double screenRatio = viewWidth * 1.0 / viewHeight;
                        // The ratios are compared as floats. In the narrower case, a 1080 x 2400
                        // image on a 1080 x 1920 view has ratio 0.45 < 0.5625 and scale 1, keeps
                        // its size of 1080 x 2400, and gets differHeight (2400 - 1920) / 2 = 240,
                        // so rows 240 to 2159 are kept.
                        if ((float) imageRatio < (float) screenRatio) {
                            // 图片比屏幕窄：按宽度缩放，纵向居中裁剪
                            float scale = (float) (bitmapWidth * 1.0 / viewWidth);
                            int newWidth = (int) (bitmapWidth / scale);
                            int newHeight = (int) (bitmapHeight / scale);
                            int differHeight = newHeight - viewHeight;
                            differHeight = differHeight / 2;
                            // A negative offset is clamped to 0, so the crop then starts at the
                            // top.
                            differHeight = differHeight < 0 ? 0 : differHeight;

                            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                            // The source bitmap is recycled right after scaling, and the scaled
                            // one right after cropping, unless Android handed the same bitmap on
                            // (an unscaled or uncropped image). Only processedBitmap survives to
                            // back the drawable.
                            if (scaledBitmap != bitmap) {
                                bitmap.recycle();
                            }
                            processedBitmap = Bitmap.createBitmap(scaledBitmap, 0, differHeight, viewWidth, viewHeight);
                            if (processedBitmap != scaledBitmap) {
                                scaledBitmap.recycle();
                            }


                        } else {
                            // 图片比屏幕宽：按高度缩放，横向居中裁剪
                            float scale = (float) (bitmapHeight * 1.0 / viewHeight);
                            int newWidth = (int) (bitmapWidth / scale);
                            int newHeight = (int) (bitmapHeight / scale);
                            int differWidth = newWidth - viewWidth;

                            differWidth = differWidth / 2;
                            if (differWidth >= 0) {
                                scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                                if (scaledBitmap != bitmap) {
                                    bitmap.recycle();
                                }
                                processedBitmap = Bitmap.createBitmap(scaledBitmap, differWidth, 0, viewWidth, viewHeight);
                                if (processedBitmap != scaledBitmap) {
                                    scaledBitmap.recycle();
                                }
                            } else {
                                // With a negative offset, the crop starts at the left edge instead
                                // of being centred.
                                scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                                if (scaledBitmap != bitmap) {
                                    bitmap.recycle();
                                }
                                processedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, viewWidth, viewHeight);
                                if (processedBitmap != scaledBitmap) {
                                    scaledBitmap.recycle();
                                }
                            }
                        }

                        builder = builder.setAuthBGDrawable(new BitmapDrawable(processedBitmap));
                    }
                } catch (Exception e) {
                    builder = builder.setAuthBGDrawable(windowsGradientDrawable);
                }

            } else {
                builder = builder.setAuthBGDrawable(windowsGradientDrawable);
            }


            // Apart from the style fields, positions and sizes here are fixed numbers. The logo
            // uses the 'icon' resource unless a logoPath resolves below. setSwitchAccHidden(true)
            // hides the SDK's own switch entry, which leaves the custom switch button as the only
            // one.
            builder.setLogoImgView("icon", logoWidth, logoHeight, false, 150, 0, 0)
                    .setDialogTheme(false, windowWidth, windowHeight, 0, 0, true, false)
                    .setAuthNavLayout(color, 49, true, false)
                    .setStatusBar(statusBarConfig)
                    .setPrivacyStatusBar(statusBarConfig)
                    .setAuthNavReturnImgView("drawable_dcloud_auth_dialog_close", 15, 15, true, windowWidth - 40)
                    .setLogBtnLayout("elogin_btn_bg", loginButtonWidth, loginButtonHeight, 321, 0, 0)
                    .setLogBtnTextView(loginButtonText, loginButtonTextColor, loginTextSize)
                    .setLoginButtonBgDrawable(stateListDrawable)
                    .setNumberView(phoneTextColorVal, phoneTextSize, 240, 0, 0).setNumberViewTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    .setSloganView(sloganTextColor, sloganTextSize, 270, 0, 0).setSloganViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                    .setSwitchAccHidden(true)
                    .setAuthNavTextView("", 0, 17, false, "", Color.BLACK, 17);

            // Custom checkbox images apply only when both checkedImage and uncheckedImage are set.
            // Their paths resolve the same way as the background image, and
            // Drawable.createFromPath loads each file.
            if (!TextUtils.isEmpty(checkedPrivacyImageParam) && !TextUtils.isEmpty(uncheckedPrivacyImageParam) && mLoginWebViewImpl != null) {
                int mode = mLoginWebViewImpl.obtainApp().obtainRunningAppMode();
                String webviewUrl = null;
                if (!(mLoginWebViewImpl instanceof AdaUniWebView)) {
                    webviewUrl = mLoginWebViewImpl.obtainFullUrl();
                }
                String realCheckedPrivacyImage;
                String realUncheckedPrivacyImage;
                if (mode == 1) {
                    realCheckedPrivacyImage = mLoginWebViewImpl.obtainApp().convert2AbsFullPath(webviewUrl, checkedPrivacyImageParam);
                    if (realCheckedPrivacyImage.startsWith("/")) {
                        realCheckedPrivacyImage = realCheckedPrivacyImage.substring(1, realCheckedPrivacyImage.length());
                    }

                    realUncheckedPrivacyImage = mLoginWebViewImpl.obtainApp().convert2AbsFullPath(webviewUrl, uncheckedPrivacyImageParam);
                    if (realUncheckedPrivacyImage.startsWith("/")) {
                        realUncheckedPrivacyImage = realUncheckedPrivacyImage.substring(1, realUncheckedPrivacyImage.length());
                    }
                } else {
                    realCheckedPrivacyImage = mLoginWebViewImpl.obtainApp().convert2WebviewFullPath(webviewUrl, checkedPrivacyImageParam);
                    realUncheckedPrivacyImage = mLoginWebViewImpl.obtainApp().convert2WebviewFullPath(webviewUrl, uncheckedPrivacyImageParam);
                }

                if (!TextUtils.isEmpty(realCheckedPrivacyImage) && realCheckedPrivacyImage.startsWith("file://")) {
                    realCheckedPrivacyImage = realCheckedPrivacyImage.substring(6);
                }

                if (!TextUtils.isEmpty(realUncheckedPrivacyImage) && realUncheckedPrivacyImage.startsWith("file://")) {
                    realUncheckedPrivacyImage = realUncheckedPrivacyImage.substring(6);
                }

                Drawable checkedDrawable = Drawable.createFromPath(realCheckedPrivacyImage);
                builder = builder.setPrivacyCheckBoxDrawable(Drawable.createFromPath(realUncheckedPrivacyImage), checkedDrawable);
            }
        } else {

            // The dialog uses the same switch button as full screen, but at 290 dp.
            // regButtonStartY is not advanced because no icon row is drawn in this layout.
            if (otherButtonVisible) {
                // 切换到其他的登录方式
                GradientDrawable normal = new GradientDrawable();
                normal.setColor(switchNormalColor);
                normal.setCornerRadius(dip2px(mContext, switchButtonCornerRadius));
                GradientDrawable pressed = new GradientDrawable();
                pressed.setColor(switchHighLightColor);
                pressed.setCornerRadius(dip2px(mContext, switchButtonCornerRadius));
                // 设置背景色css
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
                stateListDrawable.addState(new int[]{}, normal);
                // 构造自定义View
                Button switchButton = new Button(mContext);
                switchButton.setText(switchButtonText);
                switchButton.setTextColor(switchTextColorVal);
                switchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, switchTextSize);
                switchButton.setBackground(stateListDrawable);
                RelativeLayout.LayoutParams lpSwitch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpSwitch.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lpSwitch.topMargin = dip2px(mContext, 290);
                lpSwitch.width = dip2px(mContext, switchButtonWidth);
                lpSwitch.height = dip2px(mContext, switchButtonHeight);
                switchButton.setLayoutParams(lpSwitch);
                GYManager.getInstance().addRegisterViewConfig("custom_switch_button",
                        new AuthRegisterViewConfig.Builder()
                                .setView(switchButton)
                                .setRootViewId(0)   // 加在根view上
                                .setCustomInterface(new CustomInterface() {
                                    @Override
                                    public void onClick(Context context) {
                                        GYManager.getInstance().finishAuthActivity();
                                        JSONObject msg = new CodeResult(30002, DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_error_msg_by_other_login)).obtainErrorJSONObject(GeTuiOAuthService.this);
                                        onLoginFinished(msg, false);
                                    }
                                }).build());
            }

            GradientDrawable normal = new GradientDrawable();
            normal.setColor(loginNormalColor);
            normal.setCornerRadius(dip2px(mContext, authButtonCornerRadius));
            GradientDrawable pressed = new GradientDrawable();
            pressed.setColor(loginHighLightColor);
            pressed.setCornerRadius(dip2px(mContext, authButtonCornerRadius));
            GradientDrawable unclickable = new GradientDrawable();
            unclickable.setColor(loginDisableColor);
            unclickable.setCornerRadius(dip2px(mContext, authButtonCornerRadius));
            // 设置背景色css
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
            stateListDrawable.addState(new int[]{}, normal);
            // 构造自定义View
            ImageView ivCloseDialog = new ImageView(mContext);
            ivCloseDialog.setPadding(5, 5, 5, 5);
            ivCloseDialog.setImageResource(R.drawable.drawable_dcloud_auth_dialog_close);
            updateCloseImage(ivCloseDialog);

            RelativeLayout.LayoutParams lpcw = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // In the dialog the close icon is pinned to the top right, 30 dp down and 25 dp in, at
            // the same 20 x 20 dp size.
            lpcw.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpcw.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lpcw.topMargin = dip2px(mContext, 30);
            lpcw.rightMargin = dip2px(mContext, 25);
            lpcw.width = dip2px(mContext, 20);
            lpcw.height = dip2px(mContext, 20);
            ivCloseDialog.setLayoutParams(lpcw);
            GYManager.getInstance().addRegisterViewConfig("custom_dialog_close",
                    new AuthRegisterViewConfig.Builder()
                            .setView(ivCloseDialog)
                            .setRootViewId(0)   // 加在根view上
                            .setCustomInterface(new CustomInterface() {
                                @Override
                                public void onClick(Context context) {
                                    GYManager.getInstance().finishAuthActivity();
                                    JSONObject msg = new CodeResult(30003, DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_error_msg_by_user_close)).obtainErrorJSONObject(GeTuiOAuthService.this);
                                    onLoginFinished(msg, false);
                                }
                            }).build());

            // 弹窗背景
            GradientDrawable windowsGradientDrawable = new GradientDrawable();
            windowsGradientDrawable.setColor(color);
            // The dialog background gets rounded 10 dp corners, and this layout always uses the
            // plain colour.
            windowsGradientDrawable.setCornerRadius(dip2px(mContext, 10));

            builder.setAuthBGDrawable(windowsGradientDrawable)
                    .setLogoImgView("icon", logoWidth, logoHeight, false, 60, 0, 0)
                    .setDialogTheme(true, windowWidth, windowHeight, 0, 0, true, false)
                    .setStatusBar(statusBarConfig)
                    .setPrivacyStatusBar(statusBarConfig)
                    .setAuthNavLayout(color, 49, true, false)
                    .setAuthNavReturnImgView("drawable_dcloud_auth_dialog_close", 15, 15, true, windowWidth - 40)
                    .setLogBtnLayout("elogin_btn_bg", loginButtonWidth, loginButtonHeight, 230, 0, 0)
                    .setLogBtnTextView(loginButtonText, loginButtonTextColor, loginTextSize)
                    .setLoginButtonBgDrawable(stateListDrawable)
                    .setNumberView(phoneTextColorVal, phoneTextSize, 140, 0, 0)
                    .setNumberViewTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    .setSloganView(sloganTextColor, sloganTextSize, 175, 0, 0)
                    .setSloganViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                    .setSwitchAccHidden(true)
                    .setAuthNavTextView("", 0, 17, false, "", Color.BLACK, 17);


            if (!TextUtils.isEmpty(checkedPrivacyImageParam) && !TextUtils.isEmpty(uncheckedPrivacyImageParam) && mLoginWebViewImpl != null) {
                int mode = mLoginWebViewImpl.obtainApp().obtainRunningAppMode();
                String webviewUrl = null;
                if (!(mLoginWebViewImpl instanceof AdaUniWebView)) {
                    webviewUrl = mLoginWebViewImpl.obtainFullUrl();
                }
                String realCheckedPrivacyImage;
                String realUncheckedPrivacyImage;
                if (mode == 1) {
                    realCheckedPrivacyImage = mLoginWebViewImpl.obtainApp().convert2AbsFullPath(webviewUrl, checkedPrivacyImageParam);
                    if (realCheckedPrivacyImage.startsWith("/")) {
                        realCheckedPrivacyImage = realCheckedPrivacyImage.substring(1, realCheckedPrivacyImage.length());
                    }

                    realUncheckedPrivacyImage = mLoginWebViewImpl.obtainApp().convert2AbsFullPath(webviewUrl, uncheckedPrivacyImageParam);
                    if (realUncheckedPrivacyImage.startsWith("/")) {
                        realUncheckedPrivacyImage = realUncheckedPrivacyImage.substring(1, realUncheckedPrivacyImage.length());
                    }
                } else {
                    realCheckedPrivacyImage = mLoginWebViewImpl.obtainApp().convert2WebviewFullPath(webviewUrl, checkedPrivacyImageParam);
                    realUncheckedPrivacyImage = mLoginWebViewImpl.obtainApp().convert2WebviewFullPath(webviewUrl, uncheckedPrivacyImageParam);
                }

                if (!TextUtils.isEmpty(realCheckedPrivacyImage) && realCheckedPrivacyImage.startsWith("file://")) {
                    realCheckedPrivacyImage = realCheckedPrivacyImage.substring(6);
                }

                if (!TextUtils.isEmpty(realUncheckedPrivacyImage) && realUncheckedPrivacyImage.startsWith("file://")) {
                    realUncheckedPrivacyImage = realUncheckedPrivacyImage.substring(6);
                }

                Drawable checkedDrawable = Drawable.createFromPath(realCheckedPrivacyImage);
                builder = builder.setPrivacyCheckBoxDrawable(Drawable.createFromPath(realUncheckedPrivacyImage), checkedDrawable);
            }
        }


        // In mode 1 the logo asset is copied to a new timestamp-named .png in the cache 'ELogin'
        // folder, and the SDK is given that file path. Other modes hand over the resolved file
        // path directly. A failed copy is logged and leaves the 'icon' logo in place.
        if (!TextUtils.isEmpty(logoPath) && mLoginWebViewImpl != null) {
            int mode = mLoginWebViewImpl.obtainApp().obtainRunningAppMode();
            String webviewUrl = null;
            if (!(mLoginWebViewImpl instanceof AdaUniWebView)) {
                webviewUrl = mLoginWebViewImpl.obtainFullUrl();
            }

            String realAbsLogoPath;
            if (mode == 1) {
                realAbsLogoPath = mLoginWebViewImpl.obtainApp().convert2AbsFullPath(webviewUrl, logoPath);
                if (realAbsLogoPath.startsWith("/")) {
                    realAbsLogoPath = realAbsLogoPath.substring(1, realAbsLogoPath.length());
                }
                // Records the folder in eLoginDirFile so that cleanELoginCache can later delete
                // the files in it.
                String dirPath = mContext.getCacheDir().getPath() + File.separator + "ELogin";
                eLoginDirFile = new File(dirPath);
                if (!eLoginDirFile.exists()) {
                    eLoginDirFile.mkdirs();
                }
                // The current time in milliseconds names each copy, so every mode-1 getConfig call
                // adds new files until the next cleanup.
                String cacheFilePath = dirPath + File.separator + System.currentTimeMillis() + ".png";
                try {
                    copyAssetImageToSD(realAbsLogoPath, cacheFilePath);
                    File resultFile = new File(cacheFilePath);
                    builder.setLogoImgPath(resultFile.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                realAbsLogoPath = mLoginWebViewImpl.obtainApp().convert2WebviewFullPath(webviewUrl, logoPath);
                if (!TextUtils.isEmpty(realAbsLogoPath)) {
                    if (realAbsLogoPath.startsWith("file://")) {
                        realAbsLogoPath = realAbsLogoPath.substring(6);
                    }
                    builder.setLogoImgPath(realAbsLogoPath);
                }
            }
        }
        return builder.build();
    }


    /**
     * Copies one asset to a file path, and the caller must pass an asset-relative path. The output
     * file is opened before the asset, so when the asset cannot be opened an IOException
     * propagates and the output file can be left empty.
     */
    private void copyAssetImageToSD(String assetFilePath, String strOutFileName)
            throws IOException {
        try (OutputStream myOutput = new FileOutputStream(strOutFileName);
             InputStream myInput = mContext.getAssets().open(assetFilePath)) {
            // Reads and writes in 1 KB chunks.
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            // Copies in 1 KB chunks until read returns -1 at end of stream. The streams are closed
            // on every path.
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        }
    }

    /**
     * Deletes every file in the ELogin folder but keeps the folder itself. onLoginFinished and
     * closeAuthView call it.
     */
    private void cleanELoginCache() {
        if (eLoginDirFile == null) {
            return;
        }
        if (!eLoginDirFile.exists()) {
            return;
        }

        try {
            File[] files = eLoginDirFile.listFiles();
            for (File file : files) {
                file.delete();
            }
        } catch (Exception e) {
            // 清理缓存时的异常都忽略，不影响主流程.
        }
    }

    /**
     * Replaces the close icon's image with the one at closeIcon.path. Mode 1 copies the asset into
     * the ELogin cache folder and decodes the copy, while other modes decode the resolved file
     * directly. With no path or no webview, the bundled drawable stays.
     */
    private void updateCloseImage(ImageView ivCloseDialog) {
        if (TextUtils.isEmpty(closeIconPath)) {
            return;
        }
        if (mLoginWebViewImpl == null) {
            return;
        }

        int mode = mLoginWebViewImpl.obtainApp().obtainRunningAppMode();
        String webviewUrl = null;
        if (!(mLoginWebViewImpl instanceof AdaUniWebView)) {
            webviewUrl = mLoginWebViewImpl.obtainFullUrl();
        }

        String realCloseIconImageUrl;
        if (mode == 1) {
            realCloseIconImageUrl = mLoginWebViewImpl.obtainApp().convert2AbsFullPath(webviewUrl, closeIconPath);
            // Asset paths are relative, so a leading slash from convert2AbsFullPath is removed
            // before the copy.
            if (realCloseIconImageUrl.startsWith("/")) {
                realCloseIconImageUrl = realCloseIconImageUrl.substring(1, realCloseIconImageUrl.length());
            }

            String dirPath = mContext.getCacheDir().getPath() + File.separator + "ELogin";
            eLoginDirFile = new File(dirPath);
            if (!eLoginDirFile.exists()) {
                eLoginDirFile.mkdirs();
            }
            String cacheFilePath = dirPath + File.separator + System.currentTimeMillis() + ".png";

            try {
                copyAssetImageToSD(realCloseIconImageUrl, cacheFilePath);
                // 从缓存文件读取图片
                File resultFile = new File(cacheFilePath);
                // The image is decoded from the copy only if the copy exists; otherwise the
                // bundled image stays.
                if (resultFile.exists()) {
                    ivCloseDialog.setImageBitmap(BitmapFactory.decodeFile(resultFile.getPath()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 其他运行模式下的关闭图片路径
        else {
            realCloseIconImageUrl = mLoginWebViewImpl.obtainApp().convert2WebviewFullPath(webviewUrl, closeIconPath);
            // As with the background image, 'file:/' is removed from a file URL and the path keeps
            // its leading slash.
            if (!TextUtils.isEmpty(realCloseIconImageUrl) && realCloseIconImageUrl.startsWith("file://")) {
                realCloseIconImageUrl = realCloseIconImageUrl.substring(6);
            }
            if (!TextUtils.isEmpty(realCloseIconImageUrl)) {
                Bitmap bitmap = BitmapFactory.decodeFile(realCloseIconImageUrl);
                ivCloseDialog.setImageBitmap(bitmap);
            }
        }
    }


    /**
     * Runs with PermissionHelper's result. A still-valid SDK pre-login result answers at once;
     * otherwise ePreLogin runs with PRE_LOGIN_TIMEOUT. An SDK failure is mapped through CodeResult
     * with appId, and a failed permission check reports its own code and description.
     */
    private void doPreLoginAction(final PermissionHelper.PermissionCheckResult checkResult) {
        if (checkResult.threadCheckResult) { // 权限检查通过
            // Reusing a valid cached result avoids a second SDK round trip, and the reply is the
            // same makeResultJson as after a fresh pre-login.
            if (GYManager.getInstance().isPreLoginResultValid()) {
                final JSONObject jsonObject = makeResultJson();
                onPreLoginFinished(jsonObject, true);
            } else {
                GYManager.getInstance().ePreLogin(PRE_LOGIN_TIMEOUT, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse response) {
                        final JSONObject jsonObject = makeResultJson();
                        onPreLoginFinished(jsonObject, true);
                        // A login request held in GYReceiver.loginAction is replayed once
                        // pre-login has succeeded. Clearing it afterwards stops a later pre-login
                        // from replaying it again.
                        if (GYReceiver.loginAction != null) {
                            GeTuiOAuthService.this.login(GYReceiver.loginAction.pWebViewImpl, GYReceiver.loginAction.pJsArgs);
                            GYReceiver.loginAction = null;
                        }

                    }

                    @Override
                    public void onFailed(GYResponse response) {
                        JSONObject jsonObject = new CodeResult(appId, response).obtainErrorJSONObject(GeTuiOAuthService.this);
                        onPreLoginFinished(jsonObject, false);
                    }
                });
            }
        } else {
            JSONObject jsonObject = getErrorJsonbject(checkResult.threadPermissionCode, checkResult.threadPermissionDesc);
            onPreLoginFinished(jsonObject, false);
        }
    }



    /**
     * 预登陆
     *
     * @param pWebViewImpl JS层Webview，主要是用接口回调。
     * @param pJsArgs      JS层传过来的参数
     */
    @Override
    public void preLogin(final IWebview pWebViewImpl, JSONArray pJsArgs) {
        super.preLogin(pWebViewImpl, pJsArgs);
        // While GYReceiver.hasInit is false, the request is queued on GYReceiver instead of run.
        // An empty appId fails at once with -7, because it could never be served.
        if (!GYReceiver.hasInit) {
            if (TextUtils.isEmpty(appId)) {
                JSONObject o = getErrorJsonbject(-7, DOMException.MSG_BUSINESS_PARAMETER_HAS_NOT);
                onPreLoginFinished(o, false);
            } else {
                GYReceiver.preparePreLoginAction(new GYReceiver.PrepareAction(pWebViewImpl, pJsArgs));
            }
        } else {
            // Clears any queued pre-login and re-runs initSDK, which replaces the receiver and
            // re-inits the SDK. It then refreshes permission info for the possibly changed appId
            // and continues asynchronously in the permission callback.
            GYReceiver.preparePreLoginAction(null);
            initSDK();
            PermissionHelper.getInstance().updatePermissionInfo(appId);
            PermissionHelper.getInstance().doPermissionCheck(new PermissionHelper.IPermissionCheckCallback() {
                @Override
                public void onDone(PermissionHelper.PermissionCheckResult checkResult) {
                    GeTuiOAuthService.this.doPreLoginAction(checkResult);
                }
            });
        }
    }

    private void doELoginAction(final PermissionHelper.PermissionCheckResult checkResult, final IWebview pWebViewImpl) {
        // Uses the same gate as doPreLoginAction, but success leads to eLogin, and every failure,
        // whether from permission or from pre-login, ends in onLoginFinished.
        if (checkResult.threadCheckResult) {
            if (GYManager.getInstance().isPreLoginResultValid()) {
                // With a valid pre-login result, the SDK login page opens at once, built from a
                // fresh getConfig.
                eLogin();
            } else {
                // If pre-login fails, login fails with the SDK's error.
                GYManager.getInstance().ePreLogin(PRE_LOGIN_TIMEOUT, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse response) {
                        eLogin();
                    }

                    @Override
                    public void onFailed(GYResponse response) {
                        JSONObject msg = new CodeResult(appId, response).obtainErrorJSONObject(GeTuiOAuthService.this);
                        onLoginFinished(msg, false);
                    }
                });
            }
        } else {
            // A failed permission check reports its own code and description without contacting
            // the SDK.
            JSONObject object = getErrorJsonbject(checkResult.threadPermissionCode, checkResult.threadPermissionDesc);
            onLoginFinished(object, false);
        }

    }


    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }


    @Override
    protected void onLoginFinished(JSONObject msg, boolean suc) {
        super.onLoginFinished(msg, suc);
        cleanELoginCache();
    }

    /**
     * Calls eAccountLogin with a freshly built getConfig, so the style, custom views and cached
     * images are prepared immediately before the SDK shows its page.
     */
    private void eLogin() {

        GYManager.getInstance().eAccountLogin(getConfig(), new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                // These locals start empty so that both the auth JSON and the upload record below
                // can read them, even when parsing fails partway.
                String openId = "";
                String accessToken = "";
                int loginType = 0;


                try {
                    String gyuid = gyResponse.getGyuid();
                    // pdruid is the '_deviceId' bundle value under 'pdr'. When present, it sets
                    // loginType to 1 and changes the openid format.
                    String pdruid = PlatformUtil.getBundleData("pdr", "_deviceId");

                    if (TextUtils.isEmpty(pdruid)) {
                        // openId规则：HBuilderLauncherFlag + "00" + gyuid
                        // 或 HBuilderLauncherFlag + 两位pdruid长度(hex) + pdruid + gyuid
                        openId = String.valueOf(HBuilderLauncherFlag) + "00" + gyuid;
                    } else {
                        loginType = 1;
                        // The length goes in as lower-case hex and is padded only when it has one
                        // digit: 6 gives '06', 17 gives '11' and 300 gives '12c'. With flag 0,
                        // pdruid 'abc123' and gyuid 'G1', the openid is '006abc123G1'.
                        String pdruidLength = Integer.toHexString(pdruid.length());
                        if (pdruidLength.length() == 1) {
                            pdruidLength = "0" + pdruidLength;
                        }
                        openId = String.valueOf(HBuilderLauncherFlag) + pdruidLength + pdruid + gyuid;
                    }
                    // The response message is parsed as JSON, and token and expiredTime come from
                    // its 'data' object. A missing key throws, and the catch turns that into a
                    // null authResult.
                    JSONObject data = new JSONObject(gyResponse.getMsg());
                    JSONObject jsonObject = data.getJSONObject("data");

                    accessToken = jsonObject.getString("token");
                    long expiredTime = jsonObject.getLong("expiredTime");

                    ELoginResult result = new ELoginResult();
                    result.localAppId = appId;
                    result.token = accessToken;
                    result.expiredTime = expiredTime;
                    result.openId = openId;
                    // authResult is inherited state, and makeResultJson reads it when the success
                    // reply is built.
                    GeTuiOAuthService.this.authResult = result.getAuthJSON();

                } catch (Exception e) {
                    GeTuiOAuthService.this.authResult = null;
                    e.printStackTrace();
                }

                // A null result means parsing failed, which is reported as -99 with the
                // data-format message.
                if (GeTuiOAuthService.this.authResult != null) {
                    JSONObject msg = GeTuiOAuthService.this.makeResultJson();
                    onLoginFinished(msg, true);
                    // Only logins without a stored _deviceId (loginType 0) append a record of
                    // openid, token and the current time in milliseconds. The record goes into a
                    // JSON array string passed to SP.setBundleData under 'pdr' and
                    // 'report_uni_verify_GYUID'.
                    if (loginType == 0) {
                        JSONObject uploadObject = new JSONObject();
                        try {
                            uploadObject.put("openid", openId);
                            uploadObject.put("token", accessToken);
                            uploadObject.put("ts", String.valueOf(System.currentTimeMillis()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uploadObject = null;
                        }
                        if (uploadObject != null) {
                            String caches = SP.getBundleData("pdr", "report_uni_verify_GYUID");
                            JSONArray array = null;
                            try {

                                // A stored value that does not parse as a JSON array is logged and
                                // replaced by a new array holding only this record.
                                array = new JSONArray(caches);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (array == null) {
                                array = new JSONArray();
                            }
                            array.put(uploadObject);
                            SP.setBundleData("pdr", "report_uni_verify_GYUID", array.toString());
                        }
                    }
                } else {
                    JSONObject msg = getErrorJsonbject(-99, DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_error_msg_by_data_format_error));
                    onLoginFinished(msg, false);
                }
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                // SDK login failures go through CodeResult with appId, and onLoginFinished then
                // clears the cache.
                JSONObject msg = new CodeResult(appId, gyResponse).obtainErrorJSONObject(GeTuiOAuthService.this);
                onLoginFinished(msg, false);
            }
        });
    }

    @Override
    public void closeAuthView(IWebview pwebview, JSONArray pJsArgs) {
        super.closeAuthView(pwebview, pJsArgs);
        GYManager.getInstance().finishAuthActivity();

        cleanELoginCache();
    }

    @Override
    public boolean getCheckBoxState() {
        return privacyCheckBoxStatus;
    }

    /**
     * 一键登录
     *
     * @param pWebViewImpl JS层Webview，主要是用接口回调。
     * @param pJsArgs      JS层传过来的参数
     */
    @Override
    public void login(final IWebview pWebViewImpl, JSONArray pJsArgs) {
        super.login(pWebViewImpl, pJsArgs);
        // SDK尚未初始化完成时，先缓存登录请求
        if (!GYReceiver.hasInit) {
            // An empty appId cannot be queued, so the request fails at once with -7 and
            // DOMException's missing-parameter message.
            if (TextUtils.isEmpty(appId)) {
                JSONObject o = getErrorJsonbject(-7, DOMException.MSG_BUSINESS_PARAMETER_HAS_NOT);
                onLoginFinished(o, false);
            } else {
                GYReceiver.prepareLoginAction(new GYReceiver.PrepareAction(pWebViewImpl, pJsArgs));
            }
        } else {
            // Once GYReceiver.hasInit is true, any queued login is cleared and this request runs
            // now: initSDK, then the permission refresh, then doELoginAction from the permission
            // callback.
            GYReceiver.prepareLoginAction(null);
            initSDK();
            PermissionHelper.getInstance().updatePermissionInfo(appId);
            PermissionHelper.getInstance().doPermissionCheck(new PermissionHelper.IPermissionCheckCallback() {
                @Override
                public void onDone(PermissionHelper.PermissionCheckResult checkResult) {
                    GeTuiOAuthService.this.doELoginAction(checkResult, pWebViewImpl);
                }
            });

        }
    }
}
