/*
 * Declares an activity that inherits all its behavior from AbsWXPayCallbackActivity and adds
 * nothing of its own.
 */
package io.dcloud.mtone.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
