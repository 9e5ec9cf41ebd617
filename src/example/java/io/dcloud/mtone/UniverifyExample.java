package io.dcloud.mtone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.g.gysdk.ELoginActivity;

import io.dcloud.common.adapter.ui.AdaUniWebView;
import io.dcloud.feature.igetui.GeTuiOAuthService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the host runtime's part under Robolectric. It creates and starts the service,
 * pre-logs in, logs in with the options of a JSON file, taps one control of the auth page as the
 * user would, then asks for the privacy box's state and closes the page. The webview prints every
 * callback that the plug-in fires.
 * <p>
 * -Doptions=FILE (the sample by default); -Dtap=login|privacy|other|close|button (login by default).
 */
@RunWith(RobolectricTestRunner.class)
public class UniverifyExample {
    @Test
    public void run() throws Exception {
        File options = new File(System.getProperty("options", "src/example/univerify-options.json")).getAbsoluteFile();
        String tap = System.getProperty("tap", "login");
        Application app = RuntimeEnvironment.getApplication();

        GeTuiOAuthService service = new GeTuiOAuthService();
        service.init(app);
        // The SDK's init broadcast arrives; the user allows the phone permission at the system prompt.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The app's files are on disk, beside the options file.
        AdaUniWebView webview = new AdaUniWebView(app, 0, options.getParent());

        service.preLogin(webview, new JSONArray().put("preLogin"));
        idleUntil(() -> !webview.callbacks.isEmpty());
        String json = new String(Files.readAllBytes(options.toPath()), StandardCharsets.UTF_8);
        service.login(webview, new JSONArray().put("login").put(new JSONObject(json)));
        ELoginActivity page = openAuthPage();
        switch (tap) {
            case "privacy":
                page.privacyCheckBox.performClick();
                break;
            case "other":
                page.registeredViews.get("custom_switch_button").performClick();
                break;
            case "close":
                page.registeredViews.get("custom_dialog_close").performClick();
                break;
            case "button":
                ((ViewGroup) page.registeredViews.get("linear_icon_content")).getChildAt(0).performClick();
                break;
            default:
                page.loginButton.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getCheckBoxState: " + service.getCheckBoxState());
        service.closeAuthView(webview, new JSONArray());
    }

    /** Idles the main looper until the condition holds, while the plug-in's checks run on their thread. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("timed out");
    }

    /** Creates the auth page that the sign-in SDK started, as Android would. */
    public static ELoginActivity openAuthPage() throws InterruptedException {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(ELoginActivity.class, started[0]).setup().get();
    }
}
