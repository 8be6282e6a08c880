/*
 * Receives the WeChat SDK callback, hands a login authorisation result to the registered Back and
 * then closes. The Back is static: it is set before authorisation starts and stays set after use,
 * and this activity only reads it. onCreate and onNewIntent both pass their intent to the SDK,
 * which calls onReq or onResp on this activity. Callbacks of other kinds, or a missing Back, just
 * close the page.
 */
package com.hikvision.park.wafangdian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hikvision.carservice.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：把微信登录授权的结果交给登录页注册的 Back，然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so it outlives any one activity instance and stays held until the next registration
     * replaces it.
     */
    private static Back sBack;

    /**
     * 登录页发起授权前注册，后注册的替换先注册的
     */
    public static void registAuthBack(Back back) {
        sBack = back;
    }

    public interface Back {
        void onSuccess(String code, String state);

        void onFiled(int errorCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the activity is reused.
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
        // 分享等其他回调只关闭本页
        if (resp instanceof SendAuth.Resp && sBack != null) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // Only ERR_OK counts as success, returning the code and state. Any other result,
            // including a user cancel or denial, goes to onFiled with its code.
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                sBack.onSuccess(authResp.code, authResp.state);
            } else {
                sBack.onFiled(authResp.errCode);
            }
        }
        finish();
    }
}
