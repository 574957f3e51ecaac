/*
 * Receives the result of a WeChat login authorization started elsewhere. It reports denial or
 * cancellation through ApiUtils. On success it stores the response in the static resp field for
 * other code to read. It closes itself after any result.
 */
package com.syritec.musicarc.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.db.DbManager;
import com.syritec.musicarc.utils.Contants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private DbManager dbManager;
    /**
     * Static, so it outlives this activity; it keeps the last successful response until something
     * else overwrites it.
     */
    public static BaseResp resp = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Dispatches the launching intent to onResp or onReq on this handler.
        api.handleIntent(getIntent(), this);
        dbManager = new DbManager(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK stores the response; every branch finishes the activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://授权失败
                ApiUtils.report(this, Contants.report_event_button_wx_login_auth_denied);
                WXEntryActivity.this.finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消登录
                ApiUtils.report(this, Contants.report_event_button_wx_login_cancel);
                WXEntryActivity.this.finish();
                break;
            case BaseResp.ErrCode.ERR_OK://登录成功
                // baseResp was already dereferenced in the switch, so this check never fails here.
                if (baseResp != null){
                    resp = baseResp;
                }
                WXEntryActivity.this.finish();
                break;
            default:
                WXEntryActivity.this.finish();
                break;
        }
    }


}
