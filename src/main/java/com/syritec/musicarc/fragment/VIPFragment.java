/*
 * Shows a VIP purchase screen that loads price tiers from the server into two selectable cards,
 * shows the logged-in user's WeChat name and avatar from the local database, and starts a WeChat
 * Pay payment for the chosen tier. init finds the views, wires the click handlers, selects tier 0,
 * registers with EventBus and requests prices, while onResume refreshes the header each time the
 * screen returns. mPos is the shared selection index: setBg, the price callback, the pay button
 * and the payment-result handler all read it, and it indexes priceDetails once that list arrives.
 * Login and payment results come in as EventBus string events handled by loadData, which saves the
 * VIP period and flags through SpUtil.
 */
package com.syritec.musicarc.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syritec.musicarc.R;
import com.syritec.musicarc.activity.UserLoginActivity;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.api.WXPayRequest;
import com.syritec.musicarc.base.BaseFragment;
import com.syritec.musicarc.bean.PriceDetail;
import com.syritec.musicarc.bean.PriceRequest;
import com.syritec.musicarc.bean.UserInfo;
import com.syritec.musicarc.bean.WxPayBean;
import com.syritec.musicarc.db.DbManager;
import com.syritec.musicarc.utils.AppUtils;
import com.syritec.musicarc.utils.CircleTransform;
import com.syritec.musicarc.utils.Contants;
import com.syritec.musicarc.utils.DateUtils;
import com.syritec.musicarc.utils.SpUtil;
import com.syritec.musicarc.utils.UtilHelper;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VIPFragment extends BaseFragment {
    private TextView tv_center,tv_vip_1,tv_vip_2,tv_vip_3,tv_vip_4,tv_vip_1_des,tv_vip_2_des,tv_vip_3_des,tv_vip_4_des,tv_vip_1_price_now,tv_vip_2_price_now,tv_vip_3_price_now,tv_vip_4_price_now,tv_vip_info,tv_price,tv_name,tv_vip_1_price,tv_vip_2_price,tv_vip_3_price,tv_vip_4_price,tv_open_vip;
    private RelativeLayout rl_vip_1,rl_vip_2,rl_vip_3,rl_vip_4;
    /**
     * Selectable tier cards in display order; a card's index here is the position setBg receives
     * and stores in mPos, so rl_vip_1 is 0 and rl_vip_4 is 1.
     */
    private List<RelativeLayout> list = new ArrayList<>();
    private LinearLayout ll_login;
    private ImageView iv_header;
    /**
     * Used here only to check whether the WeChat client is installed; the pay callback creates its
     * own instance.
     */
    private IWXAPI api;
    DbManager dbManager;
    List<UserInfo> wxUserInfos;
    /**
     * Tiers returned by getprices; null until that request succeeds, which is why each use below
     * checks it first.
     */
    private List<PriceDetail> priceDetails;
    /**
     * Index of the selected tier, into both list and priceDetails; only setBg changes it.
     */
    int mPos=0;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_vip;
    }

    @Override
    protected void init(View rootView) {
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);

        tv_center = (TextView) rootView.findViewById(R.id.tv_center);
        tv_center.setText("VIP会员");
        tv_price=rootView.findViewById(R.id.tv_price);
        tv_vip_info = (TextView) rootView.findViewById(R.id.tv_vip_info);
        ll_login = (LinearLayout) rootView.findViewById(R.id.ll_login);
        iv_header = (ImageView) rootView.findViewById(R.id.iv_header);
        tv_name=rootView.findViewById(R.id.tv_name);
        tv_vip_1_price=rootView.findViewById(R.id.tv_vip_1_price);
        tv_vip_2_price=rootView.findViewById(R.id.tv_vip_2_price);
        tv_vip_3_price=rootView.findViewById(R.id.tv_vip_3_price);
        tv_vip_4_price=rootView.findViewById(R.id.tv_vip_4_price);

        rl_vip_1 = (RelativeLayout) rootView.findViewById(R.id.rl_vip_1);
        rl_vip_2 = (RelativeLayout) rootView.findViewById(R.id.rl_vip_2);
        rl_vip_3 = (RelativeLayout) rootView.findViewById(R.id.rl_vip_3);
        rl_vip_4 = (RelativeLayout) rootView.findViewById(R.id.rl_vip_4);

        tv_vip_1 = (TextView) rootView.findViewById(R.id.tv_vip_1);
        tv_vip_2 = (TextView) rootView.findViewById(R.id.tv_vip_2);
        tv_vip_3 = (TextView) rootView.findViewById(R.id.tv_vip_3);
        tv_vip_4 = (TextView) rootView.findViewById(R.id.tv_vip_4);

        tv_vip_1_des = (TextView) rootView.findViewById(R.id.tv_vip_1_des);
        tv_vip_2_des = (TextView) rootView.findViewById(R.id.tv_vip_2_des);
        tv_vip_3_des = (TextView) rootView.findViewById(R.id.tv_vip_3_des);
        tv_vip_4_des = (TextView) rootView.findViewById(R.id.tv_vip_4_des);

        tv_vip_1_price_now = (TextView) rootView.findViewById(R.id.tv_vip_1_price_now);
        tv_vip_2_price_now = (TextView) rootView.findViewById(R.id.tv_vip_2_price_now);
        tv_vip_3_price_now = (TextView) rootView.findViewById(R.id.tv_vip_3_price_now);
        tv_vip_4_price_now = (TextView) rootView.findViewById(R.id.tv_vip_4_price_now);

        // Only two cards join the selection list, so rl_vip_2 and rl_vip_3 get no click handler
        // and setBg is only called with 0 or 1.
        list.add(rl_vip_1);
        list.add(rl_vip_4);

        // The price labels hold getPrice, the original price, and are drawn struck through next to
        // the getPriceNow labels.
        tv_vip_1_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_vip_2_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_vip_3_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_vip_4_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Selecting a card moves the highlight and updates the total before the click is reported.
        rl_vip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBg(0);
                ApiUtils.report(getActivity(), Contants.report_event_button_vip_1);
            }
        });

        rl_vip_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBg(1);
                ApiUtils.report(getActivity(), Contants.report_event_button_vip_4);
            }
        });

        ll_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header name stands in for the login state: only the placeholder set by
                // initHeader opens the login screen, and only if WeChat is installed, while the
                // report call runs on every tap.
                if(tv_name.getText().toString().equals("请登录")) {
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(getActivity(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                    }
                }
                ApiUtils.report(getActivity(), Contants.report_event_button_wx_login);
            }
        });

        tv_open_vip =(TextView) rootView.findViewById(R.id.tv_open_vip);
        tv_open_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying needs both the login flag and a stored WeChat token; without either, the
                // user only gets a toast asking to install WeChat or to log in first.
                if(!SpUtil.getInstance().getBoolean("SP_IS_LOGIN") ||TextUtils.isEmpty(SpUtil.getInstance().getString("SP_WX_TOKEN"))){
                    if(!api.isWXAppInstalled()){
                        Toast.makeText(getActivity(),"您的设备未安装微信客户端",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                    }
                }else if(priceDetails!=null&&priceDetails.size()>mPos) {
                    WXPayRequest wxPayRequest = new WXPayRequest();
                    wxPayRequest.setGoodsId(priceDetails.get(mPos).getGoodsId());
                    wxPayRequest.setGoodsName(priceDetails.get(mPos).getGoodsName());
                    // Debug builds send the fixed amount "1" instead of the tier's current price.
                    if(UtilHelper.isDebugVersion(getActivity()))
                        wxPayRequest.setMoney("1");
                    else
                        wxPayRequest.setMoney(priceDetails.get(mPos).getPriceNow()+"");
                    wxPayRequest.setPkgname(getActivity().getPackageName());
                    wxPayRequest.setToken(SpUtil.getInstance().getString("SP_WX_TOKEN"));
                    // The server creates the order and returns the prepay fields; onFailure does
                    // nothing, so a failed request shows no message.
                    ApiUtils.wxvippay(wxPayRequest, new ApiUtils.OnApiResult() {
                        @Override
                        public void onSuccess(Object object) {

                            WxPayBean wxPayBean = (WxPayBean) object;
                            if (wxPayBean != null) {
                                // Builds the WeChat Pay request from the server's prepay data,
                                // with packageValue set to the fixed value the SDK takes for app
                                // payments. loadData handles the PAY_SUCCESS_TRANSFORM and
                                // PAY_FAIL events and reads mPos at that point, so the selection
                                // at that time decides which tier is recorded.
                                PayReq payRequest = new PayReq();
                                payRequest.appId = "YOUR_WX_APP_ID";
                                payRequest.partnerId = wxPayBean.getPartnerid();
                                payRequest.prepayId = wxPayBean.getPrepayid();
                                payRequest.packageValue = "Sign=WXPay";
                                payRequest.nonceStr = wxPayBean.getNoncestr();
                                payRequest.timeStamp = wxPayBean.getTimestamp();
                                payRequest.sign = wxPayBean.getSign();
                                // A separate API instance is created and registered with the app
                                // id before sendReq hands the request to the WeChat client.
                                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
                                api.registerApp("YOUR_WX_APP_ID");
                                api.sendReq(payRequest);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });
                }
                ApiUtils.report(getActivity(), Contants.report_event_button_pay_open);
            }
        });
        // Selects the first card up front; with no prices loaded yet, setBg shows its fixed
        // fallback total.
        setBg(0);

        //注册eventbus
        EventBus.getDefault().register(this);

        // Price loading is asynchronous, so the tier labels keep their layout text until onSuccess
        // fills them.
        iniData();
    }

    /**
     * Requests tiers for this package name and version. Element 0 fills the first card and element
     * 1 the fourth, matching setBg positions 0 and 1, and then the total is redrawn for the
     * current mPos.
     */
    private void iniData(){
        ApiUtils.getprices(new PriceRequest(AppUtils.getPackageName(getActivity()),AppUtils.getVersionName(getActivity())), new ApiUtils.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                priceDetails=(List<PriceDetail>) object;
                if(priceDetails!=null&&priceDetails.size()>0){
                    tv_vip_1.setText(priceDetails.get(0).getGoodsName());
                    tv_vip_1_des.setText(priceDetails.get(0).getDiscountDescription());
                    tv_vip_1_price.setText(priceDetails.get(0).getPrice()+"元");
                    tv_vip_1_price_now.setText(priceDetails.get(0).getPriceNow()+"元");

                    tv_vip_4.setText(priceDetails.get(1).getGoodsName());
                    tv_vip_4_des.setText(priceDetails.get(1).getDiscountDescription());
                    tv_vip_4_price.setText(priceDetails.get(1).getPrice()+"元");
                    tv_vip_4_price_now.setText(priceDetails.get(1).getPriceNow()+"元");

                    tv_price.setText(priceDetails.get(mPos).getPriceNow()+"元");
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
    /**
     * Records pos as the selection, highlights that card and whitens every other one, then shows
     * that tier's current price. Before prices load it falls back to fixed labels: pos 0 shows 9元,
     * pos 1 shows 19元, and any other pos leaves the total as it was.
     */
    private void setBg(int pos){
        mPos=pos;
        for (int i = 0; i < list.size(); i++) {
            if(pos==i){
                list.get(i).setBackgroundResource(R.drawable.rect_bg_vip);
            }else {
                list.get(i).setBackgroundResource(R.drawable.rect_bg_white);
            }
        }
        if(priceDetails!=null&&priceDetails.size()>0) {
            tv_price.setText(priceDetails.get(mPos).getPriceNow() + "元");
        }else {
            if (mPos == 0) {
                tv_price.setText("9元");
            } else if (mPos == 1) {
                tv_price.setText("19元");
            }
        }
    }

    /**
     * The first stored user's nickname and avatar, cropped round by CircleTransform, appear only
     * when the login flag is set and the database has a user; otherwise the login placeholder and
     * the default head image are shown.
     */
    private void initHeader(){
        dbManager = new DbManager(getActivity());
        wxUserInfos =dbManager.getUserInfos();
        if (SpUtil.getInstance().getBoolean("SP_IS_LOGIN") && wxUserInfos!=null&&wxUserInfos.size()>0) {
           tv_name.setText(wxUserInfos.get(0).getNickname());
            Picasso.get().load(wxUserInfos.get(0).getHeadimgurl()).transform(new CircleTransform()).into(iv_header);
        } else
        {
            tv_name.setText("请登录");
            Picasso.get().load(R.drawable.head).into(iv_header);
        }

        // Trial and full VIP show the same saved VIP_INFO text; this method only ever makes the
        // line visible.
        if(SpUtil.getInstance().getBoolean("vip")){
            if(SpUtil.getInstance().getBoolean("SP_IS_VIP_TRYING")){//是vip试用
                tv_vip_info.setText(SpUtil.getInstance().getString("VIP_INFO"));
            }else{//正式vip
                tv_vip_info.setText(SpUtil.getInstance().getString("VIP_INFO"));
            }
            tv_vip_info.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs on the main thread, so it can touch views directly. LOGIN_SUCCESS_TRANSFORM refreshes
     * the header, PAY_SUCCESS_TRANSFORM records the membership bought, and PAY_FAIL sets
     * price_type to -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadData(String info)
    {
        if(info.equals("LOGIN_SUCCESS_TRANSFORM")){
            initHeader();
        }
        if(info.equals("PAY_SUCCESS_TRANSFORM")) {

            //开通vip成功
            String now=DateUtils.formatDate(getActivity(),System.currentTimeMillis());
            // now is parsed back with the pattern yyyy/MM/dd hh:mm, the tier's vipDays are added,
            // and the first ten characters of the start and end strings, the yyyy/MM/dd part, form
            // the shown range. The end is also stored in milliseconds as SP_VIP_END_TIME.
            if(mPos==0){
                try {
                    String endTime=DateUtils.getDay(DateUtils.stringToDate(now,"yyyy/MM/dd hh:mm"),priceDetails.get(0).getVipDays());
                    tv_vip_info.setText("会员期："+now.substring(0,10)+"-"+endTime.substring(0,10));
                    SpUtil.getInstance().putLong("SP_VIP_END_TIME",DateUtils.stringToLong(endTime,"yyyy/MM/dd hh:mm"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (mPos==1) {
                try {
                    String endTime=DateUtils.getDay(DateUtils.stringToDate(now,"yyyy/MM/dd hh:mm"),priceDetails.get(1).getVipDays());
                    tv_vip_info.setText("会员期："+now.substring(0,10)+"-"+endTime.substring(0,10));
                    SpUtil.getInstance().putLong("SP_VIP_END_TIME",DateUtils.stringToLong(endTime,"yyyy/MM/dd hh:mm"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else if (mPos==2){
                try {
                    String endTime=DateUtils.getDay(DateUtils.stringToDate(now,"yyyy/MM/dd hh:mm"),priceDetails.get(2).getVipDays());
                    tv_vip_info.setText("会员期："+now.substring(0,10)+"-"+endTime.substring(0,10));
                    SpUtil.getInstance().putLong("SP_VIP_END_TIME",DateUtils.stringToLong(endTime,"yyyy/MM/dd hh:mm"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else if(mPos==3){
                tv_vip_info.setText("会员期："+"永久");
                try {
                    String endTime=DateUtils.getDay(DateUtils.stringToDate(now,"yyyy/MM/dd hh:mm"),priceDetails.get(3).getVipDays());
                    SpUtil.getInstance().putLong("SP_VIP_END_TIME",DateUtils.stringToLong(endTime,"yyyy/MM/dd hh:mm"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Saving the shown text lets initHeader restore it later, and the tier index is kept
            // as price_type next to the VIP flag.
            SpUtil.getInstance().putString("VIP_INFO",tv_vip_info.getText().toString());
            tv_vip_info.setVisibility(View.VISIBLE);
            SpUtil.getInstance().putBoolean("vip",true);
            SpUtil.getInstance().putInt("price_type",mPos);
        }
        if(info.equals("PAY_FAIL")) {
            SpUtil.getInstance().putInt("price_type",-1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a login completed in another screen shows once the user comes
        // back.
        initHeader();
    }
}
