/*
 * Renders the personal-center tab and handles its taps. On every resume, and when certain EventBus
 * string events arrive, initData reads the stored user list from DbManager and the login and VIP
 * flags from SpUtil, then fills in the name, avatar, quit button and VIP badge. onClick handles
 * login, logout, feedback, upgrade check, the two agreement pages and customer service, and most
 * branches also call ApiUtils.report. Logout clears the stored user and the flags, then posts
 * LOGIN_SUCCESS_TRANSFORM so subscribers, this fragment included, render again.
 */
package com.syritec.musicarc.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syritec.musicarc.R;
import com.syritec.musicarc.activity.CommonWebViewActivity;
import com.syritec.musicarc.activity.FeedBackActivity;
import com.syritec.musicarc.activity.UserLoginActivity;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.base.BaseFragment;
import com.syritec.musicarc.bean.UserInfo;
import com.syritec.musicarc.db.DbManager;
import com.syritec.musicarc.utils.CircleTransform;
import com.syritec.musicarc.utils.Contants;
import com.syritec.musicarc.utils.SpUtil;
import com.syritec.musicarc.utils.ToastUtil;
import com.syritec.musicarc.utils.UtilHelper;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * All are bound in init; tv_name's text also serves as the logged-in test in onClick.
     */
    private TextView tv_center,tv_vip_info,tv_private,tv_name,tv_quit,tv_feedback,tv_update,tv_agreement,tv_customer_servic;
    private LinearLayout ll_login;
    private ImageView iv_header,iv_vip;
    /**
     * Used only to check whether the WX client is installed before opening the login screen.
     */
    private IWXAPI api;
    private DbManager dbManager;
    /**
     * Snapshot from the last initData; element 0 is treated as the current user for display and
     * for deletion on logout.
     */
    private List<UserInfo> wxUserInfos;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void init(View view) {
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);
        tv_center = view.findViewById(R.id.tv_center);
        tv_center.setText("个人中心");
        iv_vip = view.findViewById(R.id.iv_vip);
        tv_vip_info = view.findViewById(R.id.tv_vip_info);
        tv_private = view.findViewById(R.id.tv_private);
        tv_private.setOnClickListener(this);
        tv_agreement = view.findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        tv_name = view.findViewById(R.id.tv_name);
        tv_quit = view.findViewById(R.id.tv_quit);
        tv_update = view.findViewById(R.id.tv_update);
        tv_update.setOnClickListener(this);
        tv_feedback = view.findViewById(R.id.tv_feedback);
        tv_feedback.setOnClickListener(this);
        iv_header = view.findViewById(R.id.iv_header);
        ll_login = view.findViewById(R.id.ll_login);
        ll_login.setOnClickListener(this);
        tv_quit = view.findViewById(R.id.tv_quit);
        tv_quit.setOnClickListener(this);
        tv_customer_servic  = view.findViewById(R.id.tv_customer_servic);
        tv_customer_servic.setOnClickListener(this);
        // Registered last, after every view is bound, because loginSuccess calls initData, which
        // touches those views. EventBus rejects a second register of the same subscriber, so this
        // relies on onDestroyView unregistering before init runs again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initData(){
        // A new DbManager is built on every refresh, and logout reuses the one from the latest
        // call.
        dbManager = new DbManager(getActivity());
        wxUserInfos = dbManager.getUserInfos();
        // Both the flag and a non-empty list are required: with SP_IS_LOGIN true but no stored
        // user, the logged-out branch runs and shows "请登录".
        if (SpUtil.getInstance().getBoolean("SP_IS_LOGIN") && wxUserInfos != null && wxUserInfos.size() > 0){
            tv_name.setText(wxUserInfos.get(0).getNickname());
            Picasso
                    .get()
                    .load(wxUserInfos.get(0).getHeadimgurl())
                    .transform(new CircleTransform())
                    .into(iv_header);
            tv_quit.setVisibility(View.VISIBLE);
        }else {
            tv_quit.setVisibility(View.GONE);
            tv_name.setText("请登录");
            Picasso.get().load(R.drawable.head).into(iv_header);
        }
        // When the vip flag is false this block changes nothing, so the VIP views keep the
        // visibility set by the layout or an earlier call.
        if (SpUtil.getInstance().getBoolean("vip")){
            // The trial flag wins over the plain VIP case: trial users get the text only, without
            // the iv_vip badge.
            if (SpUtil.getInstance().getBoolean("SP_IS_VIP_TRYING")){
                tv_vip_info.setText("试用用户");
                tv_vip_info.setVisibility(View.VISIBLE);
            }else {
                tv_vip_info.setText("VIP用户");
                tv_vip_info.setVisibility(View.VISIBLE);
                iv_vip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up login or payment changes made on other screens, such
        // as UserLoginActivity.
        initData();
    }


    /**
     * MAIN thread mode makes initData's view updates run on the UI thread whatever thread posted
     * the event; any other String value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(String info) {
        if (info.equals("LOGIN_SUCCESS_TRANSFORM")){
            initData();
        }
        if (info.equals("PAY_SUCCESS_TRANSFORM"))
            initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_login:
                // A tap only opens login while the placeholder name is shown; the report below is
                // sent for every tap, logged in or not.
                if (tv_name.getText().toString().equals("请登录")){
                    if (!api.isWXAppInstalled()){
                        Toast.makeText(getActivity(),"您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                    }else {
                        getActivity().startActivity(new Intent(getActivity(),UserLoginActivity.class));
                    }
                }
                ApiUtils.report(getActivity(),Contants.report_event_button_wx_login);
                break;
            case R.id.tv_quit:
                // Guarded because the list may be null or empty when the quit button is tapped.
                if (wxUserInfos != null && wxUserInfos.size() > 0)
                    dbManager.deleteUserInfos(wxUserInfos.get(0));
                tv_quit.setVisibility(View.GONE);
                tv_name.setText("请登录");
                Picasso.get().load(R.drawable.head).into(iv_header);
                // With SP_IS_LOGIN false, the next initData, including the one this fragment's own
                // loginSuccess triggers after the post below, takes the logged-out branch.
                SpUtil.getInstance().putBoolean("SP_IS_LOGIN",false);
                SpUtil.getInstance().putString("SP_WX_TOKEN","");
                // Lets subscribers refresh their login state
                EventBus.getDefault().post("LOGIN_SUCCESS_TRANSFORM");
                ApiUtils.report(getActivity(),Contants.report_event_button_quit_login);
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(getActivity(),FeedBackActivity.class));
                ApiUtils.report(getActivity(),Contants.report_event_button_feedback);
                break;
            case R.id.tv_update:
                // Asks the Bugly Beta library to check for a new version; any prompt that follows
                // comes from that library.
                Beta.checkUpgrade();
                ApiUtils.report(getActivity(),Contants.report_event_update);
                break;
            case R.id.tv_private:
                Intent intent_private = new Intent();
                intent_private.setClass(getActivity(), CommonWebViewActivity.class);
                // CommonWebViewActivity receives the page address through the "url" extra.
                intent_private.putExtra("url", "http://app.example/content/agreement/privacy_agreement.html");
                getActivity().startActivity(intent_private);
                ApiUtils.report(getActivity(),Contants.report_event_button_private);
                break;
            case R.id.tv_agreement:
                Intent intent_agree = new Intent();
                intent_agree.setClass(getActivity(), CommonWebViewActivity.class);
                intent_agree.putExtra("url", "http://app.example/content/agreement/user_agreement.html");
                // Unlike the other branches, this one sends no report.
                getActivity().startActivity(intent_agree);
                break;
            case R.id.tv_customer_servic:
                // The package check shows a toast when the client is missing; the chat intent is
                // started only when isValidIntent accepts it, otherwise nothing happens.
                if (UtilHelper.isQQClientAvailable(getActivity(),"com.tencent.mobileqq")) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (UtilHelper.isValidIntent(getActivity(), intent))
                        startActivity(intent);
                }else {
                    ToastUtil.showToast("请先安装腾讯QQ");
                }
                break;
        }
    }
}
