/*
 * Receives the WeChat pay result delivered by the WeChat SDK, both at creation and on re-delivery
 * through onNewIntent. For pay responses it sets the static paySuccess flag, posts a string event
 * on the default EventBus, and reports the outcome. On success it also clears the trial flag in
 * SpUtil. It then closes the activity.
 */
package com.syritec.musicarc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.utils.Contants;
import com.syritec.musicarc.utils.SpUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private String errResult = "";
     /**
      * Static, so other screens can read the last pay outcome after this activity finishes.
      */
     public static boolean paySuccess= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Non-pay response types are ignored, and the activity is then not finished here.
		if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX) {
        // 0 is success, -1 an error and -2 a user interruption; any other code posts no event and
        // leaves paySuccess unchanged.
        if (resp.errCode == 0) {
			errResult="支付成功";
			paySuccess =true;
            ApiUtils.report(this, Contants.report_event_button_pay_success);
            EventBus.getDefault().post("PAY_SUCCESS_TRANSFORM");
            // A completed payment ends the trial state recorded under "SP_IS_VIP_TRYING".
            SpUtil.getInstance().putBoolean("SP_IS_VIP_TRYING",false);
		}else if (resp.errCode== -1){
			errResult="出现异常,请重新尝试";
			paySuccess = false;
            EventBus.getDefault().post("PAY_FAIL");
            ApiUtils.report(this, Contants.report_event_button_pay_fail);
		}else if (resp.errCode==-2){
			errResult ="支付中断";
			paySuccess =false;
            EventBus.getDefault().post("PAY_FAIL");
            ApiUtils.report(this, Contants.report_event_button_pay_quit);
		}
		// Runs for every pay response, including unlisted error codes.
		finish();
		}
	}

}
