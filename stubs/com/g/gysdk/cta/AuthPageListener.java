package com.g.gysdk.cta;

import android.app.Activity;

/**
 * Stand-in for the carrier sign-in SDK's auth page listener.
 */
public interface AuthPageListener {
    void onLoginButtonClick();

    void onPrivacyCheckBoxClick(boolean checked);

    void onPrivacyClick(String customPrivacyText, String customPrivacyUrl);

    void onAuthActivityCreate(Activity activity);

    void onAuthWebActivityCreate(Activity activity);
}
