package io.dcloud.feature.igetui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.dcloud.application.DCLoudApplicationImpl;
import io.dcloud.common.constant.DOMException;

/**
 * Checks, off the main thread, what phone-number sign-in needs before it starts: an app id and
 * the phone-state permission. The result comes back on the main thread.
 */
public class PermissionHelper {
    /** The code of a check that fails for the missing phone-state permission. */
    static final int CODE_NO_PHONE_STATE_PERMISSION = 30004;

    private static final PermissionHelper INSTANCE = new PermissionHelper();
    private String appId;

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /** Records the app id that the next check is for. */
    public void updatePermissionInfo(String appId) {
        this.appId = appId;
    }

    public void doPermissionCheck(final IPermissionCheckCallback callback) {
        final String checkedAppId = appId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PermissionCheckResult result = check(checkedAppId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDone(result);
                    }
                });
            }
        }).start();
    }

    private static PermissionCheckResult check(String appId) {
        PermissionCheckResult result = new PermissionCheckResult();
        Context context = DCLoudApplicationImpl.self().getContext();
        if (TextUtils.isEmpty(appId)) {
            result.threadPermissionCode = -7;
            result.threadPermissionDesc = DOMException.MSG_BUSINESS_PARAMETER_HAS_NOT;
        } else if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            result.threadPermissionCode = CODE_NO_PHONE_STATE_PERMISSION;
            result.threadPermissionDesc = context.getString(R.string.dcloud_feature_oauth_univerify_error_msg_by_no_phone_state_permission);
        } else {
            result.threadCheckResult = true;
        }
        return result;
    }

    public interface IPermissionCheckCallback {
        void onDone(PermissionCheckResult checkResult);
    }

    public static class PermissionCheckResult {
        boolean threadCheckResult;
        int threadPermissionCode;
        String threadPermissionDesc;
    }
}
