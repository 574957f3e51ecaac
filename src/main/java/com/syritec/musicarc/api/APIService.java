/*
 * Declares the Retrofit endpoints the app calls. Each relative path is resolved against the base
 * URL of the Retrofit instance that ApiUtils builds for that call. Bean bodies are turned into
 * JSON by the Gson converter, while RequestBody arguments are sent as given. report is the only
 * GET, and it sends its four values as query parameters.
 */
package com.syritec.musicarc.api;

import com.syritec.musicarc.bean.ConvertPDFResult;
import com.syritec.musicarc.bean.LoginRequest;
import com.syritec.musicarc.bean.PriceRequest;
import com.syritec.musicarc.bean.PriceResult;
import com.syritec.musicarc.bean.UserInfoResult;
import com.syritec.musicarc.bean.WxPayBean;
import com.syritec.musicarc.bean.WxPayResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    //基础报表按钮
    @GET("AppHttpReported")
    Call<CommonResponseBean> report(@Query("deviceId") String deviceId,
                                    @Query("appVersion") String appVersion,
                                    @Query("pkgName") String pkgName,
                                    @Query("clickName") String clickName);
//用户反馈

    @POST("api/User/Feedback")
    Call<CommonResponseBean> feedBack(@Body RequestBody route);

    //获取广告是否开启 post请求
    @POST("api/wifiTask/getAppSwtichConfig")
    Call<AppSwitchConfigInfo>getOpenADRequest(@Body WebRequest routes);

    //获取音乐开关
    @POST("api/wifiTask/getAppSwtichMusic")
    Call<AppSwitchMusicInfo>getAppSwtichMusic(@Body WebRequest routes);

    //微信支付
    @POST("pay/wxvippay")
    Call<WxPayResult>wxvippay(@Body WXPayRequest wxPayRequest);

    //支付宝支付
    @POST("pay/AliVIPPay")
    Call<WxPayBean> AliVIPPay(@Body WebRequest routes);

    //获取价格
    @POST("pay/getprices")
    Call<PriceResult>getprices(@Body PriceRequest priceRequest);

    //微信登录
    @POST("user/wxlogin")
    Call<UserInfoResult>wxlogin(@Body LoginRequest loginRequest);

    /**
     * Takes a prebuilt RequestBody, so the caller chooses the content type rather than the Gson
     * converter.
     */
    @POST("docConvert/convertPDF")
    Call<ConvertPDFResult> convertPDF(@Body RequestBody route);

}
