/*
 * Shows a login screen that offers WeChat sign-in or a skip button. Sign-in sends a WeChat
 * authorization request and picks up the reply when the screen resumes. The reply is read from the
 * static WXEntryActivity.resp and cleared there, so each reply is handled only once. Its code goes
 * to the server through ApiUtils.wxlogin. On success the user record is written to the database,
 * and the token and a login flag go into shared preferences. An EventBus string event is then
 * posted and the screen closes. WXLogin and onDestroy depend on the wxApi and wxReceiver that
 * initWXLogin sets up.
 */
package com.syritec.musicarc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritec.musicarc.R;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.base.BaseActivity;
import com.syritec.musicarc.bean.LoginRequest;
import com.syritec.musicarc.bean.UserInfo;
import com.syritec.musicarc.db.DbManager;
import com.syritec.musicarc.utils.AppUtils;
import com.syritec.musicarc.utils.Contants;
import com.syritec.musicarc.utils.SpUtil;
import com.syritec.musicarc.utils.ToastUtil;
import com.syritec.musicarc.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView toolbar_title, skip_btn;

    private RelativeLayout wechat_login;

    // 微信登录
    private IWXAPI wxApi;
    private BroadcastReceiver wxReceiver;
    /**
     * Set once in initWXLogin from isWXAppInstalled and not refreshed afterwards, so it reflects
     * the state when the screen was set up.
     */
    private boolean sIsWXAppInstalledAndSupported;

    private String isLoaderActivity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_userlogin;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rl_back=findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_title = findViewById(R.id.tv_center);

        wechat_login = findViewById(R.id.wechat_login);

        skip_btn = findViewById(R.id.tv_right);
    }

    @Override
    protected void initData() {
        toolbar_title.setText("登录");
        skip_btn.setText("跳过");
        skip_btn.setVisibility(View.VISIBLE);

        // Registers a receiver here that onDestroy must unregister, so the two calls stay paired.
        initWXLogin();

        isLoaderActivity = getIntent().getStringExtra("isLoaderActivity");
    }

    @Override
    protected void initAction() {
        skip_btn.setOnClickListener(this);
        wechat_login.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The back button is not handled here; initViews gives it its own listener.
        switch (v.getId()) {


            case R.id.tv_right:
                // Skipping records an analytics event and a server report, then closes without
                // touching the stored login state.
                MobclickAgent.onEvent(this, "Login_Skip_btn");
                ApiUtils.report(UserLoginActivity.this, "登录页面跳过");
                finish();
                break;

            case R.id.wechat_login:
                // The request is only sent here. The reply comes back through WXEntryActivity and
                // is handled in onResume.
                WXLogin();
                MobclickAgent.onEvent(this, "Login_Wechat_btn");
                ApiUtils.report(UserLoginActivity.this, "微信登录");
                break;
        }

    }

    /**
     * 初始化微信登录
     */
    private void initWXLogin() {
        // Creates the SDK handle for this app id and registers it so WeChat accepts requests from
        // this app.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Registers the app id again whenever WeChat broadcasts its refresh action, until
        // onDestroy unregisters it.
        registerReceiver(wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        sIsWXAppInstalledAndSupported = wxApi.isWXAppInstalled();
    }

    /**
     * 微信登录
     */
    private void WXLogin() {
        // When WeChat is not installed, only a toast is shown and no request is sent.
        if (sIsWXAppInstalledAndSupported) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "sym";
            // Hands control to the WeChat app. Its reply is stored in WXEntryActivity.resp, which
            // onResume reads when this screen comes back to the front.
            wxApi.sendReq(req);

        } else {
            ToastUtil.showToast("未安装微信,是否马上下载");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resp is a static field shared with WXEntryActivity. For example, the first resume after
        // returning from WeChat consumes the reply, and a later resume finds null and does
        // nothing.
        BaseResp resp = WXEntryActivity.resp;
        if (resp != null) {

            // Cleared before the type check, so replies of any other type are dropped as well.
            WXEntryActivity.resp = null;
            // 授权成功
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

                // Only sign-in responses are cast to SendAuth.Resp. An empty code skips the login
                // call.
                String weixinCode = ((SendAuth.Resp) resp).code;
                if (!TextUtils.isEmpty(weixinCode)) {
                    Log.d("mrs", "============返回Code==========");

                    // Runs the server login with the authorization code.
                    Wx_Login(weixinCode);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initWXLogin. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(wxReceiver);
        wxApi.detach();
        if (wxApi != null)
            wxApi = null;
    }

    /**
     * 微信登录
     *
     * @param wx_userCode code
     */
    public void Wx_Login(String wx_userCode) {
        // The request carries the analytics channel, the app version name, the WeChat code, the
        // device id and the package name.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setAppChannel(AnalyticsConfig.getChannel(this));
        loginRequest.setAppVersion(AppUtils.getVersionName(this));
        loginRequest.setCode(wx_userCode);
        loginRequest.setDeviceId(AppUtils.getDevicedId(this));
        loginRequest.setPkgName(AppUtils.getPackageName(this));

        // onSuccess casts the result to UserInfo. It then stores the record, the token and the
        // login flag, posts the event and reports, in that order, before finishing.
        ApiUtils.wxlogin(loginRequest, new ApiUtils.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                // 登录成功
                UserInfo userInfo = (UserInfo) object;

                // 存入到数据库
                DbManager dbManager = new DbManager(UserLoginActivity.this);
                // A new DbManager is created on each successful login.
                dbManager.insertUserInfo(userInfo);

                // 保存token
                SpUtil.getInstance().putString("SP_WX_TOKEN", userInfo.getToken());

                // 保存登录状态
                SpUtil.getInstance().putBoolean("SP_IS_LOGIN",true);

                // 传递登录事件
                EventBus.getDefault().post("LOGIN_SUCCESS_TRANSFORM");

                // Reports the successful login to the server's event log.
                ApiUtils.report(UserLoginActivity.this, Contants.report_event_button_wx_login_sucess);

                // 结束登录页面
                finish();
            }

            @Override
            public void onFailure(String msg) {

                // On failure nothing is stored and the screen stays open, so the user can try
                // again. The server's msg is not shown.
                ToastUtil.showToast("登录失败");
                ApiUtils.report(UserLoginActivity.this, Contants.report_event_button_wx_login_fail);
            }
        });
    }
}
