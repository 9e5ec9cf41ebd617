package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

/**
 * Stand-in for the carrier sign-in SDK's click handler of a view registered on the auth page.
 */
public interface CustomInterface {
    void onClick(Context context);
}
