/*
 * Receives WeChat payment callbacks, turns the outcome into a plain broadcast and closes without
 * showing anything. Intents the SDK does not handle close the page at once, and so do incoming
 * requests. Responses of any other type are ignored apart from closing.
 */
package com.hikvision.park.wafangdian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hikvision.carservice.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调页：把支付结果以广播 ACTION_PAY_SUCC / ACTION_PAY_FAIL 发给等待中的缴费页，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // 不是微信发来的就直接关闭
        if (!MyApplication.getInstances().getIwxapi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 支付成功与否都要由后台确认，这里只通知缴费页
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only ERR_OK sends ACTION_PAY_SUCC; every other code, cancel included, sends
            // ACTION_PAY_FAIL. The broadcast carries no extras, so receivers learn only success or
            // failure.
            sendBroadcast(new Intent(resp.errCode == BaseResp.ErrCode.ERR_OK ? "ACTION_PAY_SUCC" : "ACTION_PAY_FAIL"));
        }
        finish();
    }
}
