package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the host runtime's WeChat-pay callback, a billing stand-in: it takes the pay
 * response from its intent, hands it on to {@link #lastResponse}, confirms no payment (the
 * answer is always unpaid), and finishes.
 */
public abstract class AbsWXPayCallbackActivity extends Activity {
    public static Bundle lastResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastResponse = getIntent().getExtras();
        finish();
    }
}
