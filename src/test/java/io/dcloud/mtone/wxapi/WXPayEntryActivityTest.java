package io.dcloud.mtone.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;
import io.dcloud.mtone.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    // WeChat starts the activity by the application id's name with the pay response.
    @Test
    public void payResponseIsHandedOnAndThePageCloses() {
        Intent intent = new Intent().setClassName(BuildConfig.APPLICATION_ID, WXPayEntryActivity.class.getName())
                .putExtra("_wxapi_baseresp_errcode", -2);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertEquals(-2, AbsWXPayCallbackActivity.lastResponse.getInt("_wxapi_baseresp_errcode"));
        assertTrue(activity.isFinishing());
    }
}
