package io.dcloud.feature.igetui;

import static io.dcloud.mtone.UniverifyExample.idleUntil;
import static io.dcloud.mtone.UniverifyExample.openAuthPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.g.gysdk.ELoginActivity;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;

import io.dcloud.common.adapter.ui.AdaUniWebView;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.constant.DOMException;
import io.dcloud.common.util.JSUtil;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeTuiOAuthServiceTest {
    private Application app;
    private GeTuiOAuthService service;
    private AdaUniWebView web;

    @Before
    public void setUp() {
        GYReceiver.hasInit = false;
        GYReceiver.preparePreLoginAction(null);
        GYReceiver.prepareLoginAction(null);
        app = RuntimeEnvironment.getApplication();
        service = new GeTuiOAuthService();
        service.init(app);
        // The app's files: the project's drawables.
        web = new AdaUniWebView(app, 0, "src/main/res/drawable");
    }

    private void ready(boolean grantPhoneState) {
        shadowOf(Looper.getMainLooper()).idle();
        if (grantPhoneState) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
    }

    private JSONObject result(int count, String callbackId, int status) throws Exception {
        idleUntil(() -> web.callbacks.size() >= count);
        AdaUniWebView.Callback callback = web.callbacks.get(count - 1);
        assertEquals(callbackId, callback.id);
        assertEquals(status, callback.status);
        return new JSONObject(callback.message);
    }

    private void assertError(JSONObject error, int code, String message) throws Exception {
        assertEquals(code, error.getInt("code"));
        assertEquals(message, error.getString("message"));
    }

    private void login(String style) throws Exception {
        service.login(web, new JSONArray().put("login").put(new JSONObject().put("univerifyStyle", new JSONObject(style))));
    }

    private void setNoSim() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
    }

    // Start.
    @Test
    public void initSetsUpTheServiceAndTheSdkReportsReady() {
        assertEquals("univerify", service.id);
        assertEquals(app.getString(R.string.dcloud_feature_oauth_univerify_plugin_description), service.description);
        assertTrue(service.nativeClient);
        assertFalse(GYReceiver.hasInit);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GYReceiver.hasInit);
    }

    // Pre-login, queued before the SDK is ready and replayed once.
    @Test
    public void preLoginBeforeReadyIsReplayedOnceAfterInit() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        service.preLogin(web, new JSONArray().put("pre"));
        assertTrue(web.callbacks.isEmpty());
        assertEquals("{}", result(1, "pre", JSUtil.OK).toString());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web.callbacks.size());
    }

    @Test
    public void emptyAppIdFailsAtOnce() throws Exception {
        service.appId = "";
        service.preLogin(web, new JSONArray().put("pre"));
        assertError(new JSONObject(web.callbacks.get(0).message), -7, DOMException.MSG_BUSINESS_PARAMETER_HAS_NOT);
        login("{}");
        assertError(new JSONObject(web.callbacks.get(1).message), -7, DOMException.MSG_BUSINESS_PARAMETER_HAS_NOT);
    }

    @Test
    public void refusedPhonePermissionFailsPreLoginAndLogin() throws Exception {
        ready(false);
        String desc = app.getString(R.string.dcloud_feature_oauth_univerify_error_msg_by_no_phone_state_permission);
        service.preLogin(web, new JSONArray().put("pre"));
        assertError(result(1, "pre", JSUtil.ERROR), PermissionHelper.CODE_NO_PHONE_STATE_PERMISSION, desc);
        login("{}");
        assertError(result(2, "login", JSUtil.ERROR), PermissionHelper.CODE_NO_PHONE_STATE_PERMISSION, desc);
    }

    @Test
    public void sdkFailureWithoutSimReachesTheScriptWithTheAppId() throws Exception {
        ready(true);
        setNoSim();
        String message = "No ready SIM card (appId: sampleGyAppId)";
        service.preLogin(web, new JSONArray().put("pre"));
        assertError(result(1, "pre", JSUtil.ERROR), GYManager.CODE_NO_SIM, message);
        login("{}");
        assertError(result(2, "login", JSUtil.ERROR), GYManager.CODE_NO_SIM, message);
    }

    @Test
    public void validPreLoginResultIsReused() throws Exception {
        ready(true);
        service.preLogin(web, new JSONArray().put("pre"));
        result(1, "pre", JSUtil.OK);
        setNoSim();
        service.preLogin(web, new JSONArray().put("pre"));
        result(2, "pre", JSUtil.OK);
    }

    // One-tap login, queued before the SDK is ready; the openid rule and the report record.
    @Test
    public void loginGivesOpenidAndTokenAndRecordsOnlyLoginsWithoutDeviceId() throws Exception {
        SP.setBundleData("pdr", "report_uni_verify_GYUID", "not a JSON array");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login("{}");
        ready(false);
        ELoginActivity page = openAuthPage();
        page.loginButton.performClick();
        JSONObject auth = result(1, "login", JSUtil.OK).getJSONObject("authResult");
        String openid = auth.getString("openid");
        assertTrue(openid, openid.matches("000\\w+"));
        String gyuid = openid.substring(3);
        JSONArray report = new JSONArray(SP.getBundleData("pdr", "report_uni_verify_GYUID"));
        assertEquals(1, report.length());
        assertEquals(openid, report.getJSONObject(0).getString("openid"));
        assertEquals(auth.getString("access_token"), report.getJSONObject(0).getString("token"));

        SP.setBundleData("pdr", "_deviceId", "0123456789");
        page.loginButton.performClick();
        JSONObject second = result(2, "login", JSUtil.OK).getJSONObject("authResult");
        assertEquals("00a0123456789" + gyuid, second.getString("openid"));
        assertFalse(auth.getString("access_token").equals(second.getString("access_token")));
        assertEquals(1, new JSONArray(SP.getBundleData("pdr", "report_uni_verify_GYUID")).length());
    }

    @Test
    public void sdkDataWithoutExpiredTimeFailsWith99() throws Exception {
        ready(true);
        login("{}");
        ELoginActivity page = openAuthPage();
        page.loginButton.performClick();
        result(1, "login", JSUtil.OK);
        Field callBack = GYManager.class.getDeclaredField("loginCallBack");
        callBack.setAccessible(true);
        ((GyCallBack) callBack.get(GYManager.getInstance()))
                .onSuccess(new GYResponse("gyuid", GYManager.CODE_SUCCESS, "{\"data\":{\"token\":\"t\"}}"));
        assertError(result(2, "login", JSUtil.ERROR), -99,
                app.getString(R.string.dcloud_feature_oauth_univerify_error_msg_by_data_format_error));
    }

    @Test
    public void fullScreenBackgroundImageIsReadFromTheAssetsInMode1() throws Exception {
        ready(true);
        // In mode 1 the app's files are the assets: src/test/assets/www/bg.png has the screen's size.
        web = new AdaUniWebView(app, 1, "www");
        login("{\"fullScreen\":true,\"backgroundColor\":\"bogus\",\"backgroundImage\":\"bg.png\"}");
        Drawable background = ((View) openAuthPage().loginButton.getParent()).getBackground();
        assertTrue(background.toString(), background instanceof BitmapDrawable);
        assertFalse(((BitmapDrawable) background).getBitmap().isRecycled());
    }

    // The auth page's own controls, and the icon row's layout.
    @Test
    public void authPageControlsReachTheScript() throws Exception {
        ready(true);
        login("{\"fullScreen\":true,\"buttons\":{\"list\":["
                + "{\"iconPath\":\"icon.png\",\"__cb__\":{\"id\":\"icon-cb\"}},"
                + "{\"iconPath\":\"missing.png\",\"__cb__\":{\"id\":\"missing-cb\"}}]}}");
        ELoginActivity page = openAuthPage();
        LinearLayout row = (LinearLayout) page.registeredViews.get("linear_icon_content");
        assertEquals(1, row.getChildCount());
        ImageView icon = (ImageView) row.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
        // Icons 45 wide, gaps from the whole list of two: (viewport - 90) / 3.
        assertEquals(45, params.width);
        assertEquals(45, params.height);
        assertEquals((web.obtainApp().getInt(0) - 90) / 3, params.leftMargin);
        icon.setPressed(true);
        assertNotNull(icon.getColorFilter());
        icon.setPressed(false);
        assertNull(icon.getColorFilter());
        icon.performClick();
        assertEquals("", web.callbacks.get(0).message);
        assertEquals("icon-cb", web.callbacks.get(0).id);

        page.registeredViews.get("custom_switch_button").performClick();
        assertError(result(2, "login", JSUtil.ERROR), 30002,
                app.getString(R.string.dcloud_feature_oauth_univerify_error_msg_by_other_login));
        assertTrue(page.isFinishing());

        login("{}");
        page = openAuthPage();
        page.registeredViews.get("custom_dialog_close").performClick();
        assertError(result(3, "login", JSUtil.ERROR), 30003,
                app.getString(R.string.dcloud_feature_oauth_univerify_error_msg_by_user_close));
        assertTrue(page.isFinishing());
    }

    // The privacy box's state.
    @Test
    public void checkBoxStateFollowsDefaultThenToggles() throws Exception {
        ready(true);
        login("{}");
        ELoginActivity page = openAuthPage();
        assertTrue(service.getCheckBoxState());
        page.privacyCheckBox.performClick();
        assertFalse(service.getCheckBoxState());
        page.loginButton.performClick();
        assertEquals(app.getString(R.string.dcloud_feature_oauth_univerify_un_checked_toast_text), ShadowToast.getTextOfLatestToast());
        assertTrue(web.callbacks.isEmpty());
        page.privacyCheckBox.performClick();
        assertTrue(service.getCheckBoxState());
    }

    // closeAuthView.
    @Test
    public void closeAuthViewClosesThePageAndDeletesCachedImages() throws Exception {
        ready(true);
        web = new AdaUniWebView(app, 1, "www");
        login("{\"icon\":{\"path\":\"logo.png\"}}");
        ELoginActivity page = openAuthPage();
        File cache = new File(app.getCacheDir(), "ELogin");
        assertEquals(1, cache.list().length);
        service.closeAuthView(web, new JSONArray());
        assertTrue(page.isFinishing());
        assertEquals(0, cache.list().length);
    }

    @Test
    public void privacySentenceFitsTheItems() throws Exception {
        ready(true);
        String and = app.getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_solt_and);
        String terms = "\"privacyTerms\":{\"prefix\":\"P\",\"suffix\":\"S\"";
        login("{" + terms + "}}");
        String none = openAuthPage().privacyView.getText().toString();
        assertTrue(none, none.startsWith("P") && none.endsWith("S") && !none.contains(and));
        login("{" + terms + ",\"privacyItems\":[{\"title\":\"A\",\"url\":\"a\"}]}}");
        String one = openAuthPage().privacyView.getText().toString();
        assertTrue(one, one.endsWith(and + "AS") && !one.contains("\u3001"));
        login("{" + terms + ",\"privacyItems\":[{\"title\":\"A\",\"url\":\"a\"},{\"title\":\"B\",\"url\":\"b\"}]}}");
        String two = openAuthPage().privacyView.getText().toString();
        assertTrue(two, two.endsWith("\u3001A" + and + "BS"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void styleFallbacks() throws Exception {
        ready(true);
        login("{\"backgroundColor\":\"bogus\",\"phoneNum\":{\"color\":\"bogus\"},\"authButton\":{\"textColor\":\"bogus\",\"width\":0}}");
        ELoginActivity page = openAuthPage();
        View root = (View) page.loginButton.getParent();
        assertEquals(0xffffffff, ((GradientDrawable) root.getBackground()).getColor().getDefaultColor());
        assertEquals(0xff202020, page.numberView.getCurrentTextColor());
        assertEquals(18 * 2, page.numberView.getTextSize(), 0.01);
        assertEquals(0xffffffff, page.loginButton.getCurrentTextColor());
        assertEquals(600, page.loginButton.getLayoutParams().width);
        assertEquals(94, page.loginButton.getLayoutParams().height);
        GradientDrawable normal = (GradientDrawable) page.loginButton.getBackground().getCurrent();
        assertEquals(0xff3479f5, normal.getColor().getDefaultColor());
        // "24px" times the webview's scale 2, in dp.
        assertEquals(96, normal.getCornerRadius(), 0.01);
        View other = page.registeredViews.get("custom_switch_button");
        assertEquals(0, ((GradientDrawable) other.getBackground().getCurrent()).getColor().getDefaultColor());
    }
}
