/*
 * Wraps the backend calls in static methods that each build a fresh Retrofit instance with a Gson
 * converter, enqueue one request and report back through OnApiResult. Base URLs come from system
 * properties with built-in defaults: feedback uses URL_API, click reports use URL_API_REPORT, the
 * ad and music switches use URL_AD_SWITCH, and payment, prices and login use URL_PAY. Retrofit
 * runs enqueued calls in the background and delivers their callbacks on the Android main thread.
 * convertPDF works differently: it uses OkHttp directly and blocks the calling thread.
 */
package com.syritec.musicarc.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.syritec.musicarc.bean.ConvertPDFResult;
import com.syritec.musicarc.bean.LoginRequest;
import com.syritec.musicarc.bean.PriceRequest;
import com.syritec.musicarc.bean.PriceResult;
import com.syritec.musicarc.bean.UserInfoResult;
import com.syritec.musicarc.bean.WxPayBean;
import com.syritec.musicarc.bean.WxPayResult;
import com.syritec.musicarc.utils.AppUtils;
import com.syritec.musicarc.utils.UtilHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {
    private final static String TAG=ApiUtils.class.getSimpleName();
    //生产环境域名
    public final static String URL_API = System.getProperty("musicarc.url_api", "http://203.0.113.10:96/");
    /**
     * Each URL is read once, when the class initializes, so any system property has to be set
     * before ApiUtils is first used. Retrofit rejects a base URL that does not end in a slash.
     */
    public final static String URL_AD_SWITCH = System.getProperty("musicarc.url_ad_switch", "http://203.0.113.10:95/");
    public final static String URL_API_REPORT = System.getProperty("musicarc.url_api_report", "http://203.0.113.20/");
    public final static String URL_PAY = System.getProperty("musicarc.url_pay", "https://pay.example/");

    /**
     * 意见反馈
     *
     * @param contextComponent 上下文组件
     */
    public static void feedBack(Context contextComponent, String feedbackContent, String feedbackContact, ApiUtils.OnApiResult onApiResult) {
        // 创建 Retrofit 实例
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_API)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        // 获取接口服务
        APIService service = retrofit.create(APIService.class);
        // The body holds the user's text and contact details plus the app name and version,
        // serialized by Gson with the FeedBackRequest field names as JSON keys.
        FeedBackRequest feedBackRequest=new FeedBackRequest(feedbackContent,feedbackContact, AppUtils.getAppName(contextComponent),AppUtils.getVersionName(contextComponent));
        String route=new Gson().toJson(feedBackRequest);
        Log.i(TAG, "feedBack Request:" + route);
        // Sent as a raw JSON RequestBody, so APIService.feedBack passes it through without the
        // Gson converter on the request side.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), route);
        // 调用接口

        Call<CommonResponseBean> request = service.feedBack(body);

        // Only a body whose code equals 1 counts as success, and onSuccess then receives the
        // server's message rather than the bean. For example, a body with code 0 calls onFailure
        // with that body's message.
        request.enqueue(new Callback<CommonResponseBean>() {
            @Override
            public void onResponse(Call<CommonResponseBean> call, Response<CommonResponseBean> response) {
                // A missing body, as on non-2xx responses, passes the HTTP message to onFailure.
                if (response != null && response.body() != null) {
                    CommonResponseBean commonResponseBean = response.body();
                    Log.e("feedBack", "onSuccess:" + commonResponseBean.toString());
                    if (response != null && response.body() != null && response.body().getCode() ==1) {
                        onApiResult.onSuccess(commonResponseBean.getMsg());
                    } else {
                        onApiResult.onFailure(commonResponseBean.getMsg());
                    }
                } else {
                    onApiResult.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<CommonResponseBean> call, Throwable t) {
                // Network errors and response parse errors land here, and the throwable's message
                // is passed on, which may be null.
                Log.e("feedBack", "onFailure:" + t.getMessage());
                onApiResult.onFailure(t.getMessage());
            }
        });

    }

    /**
     * 上报
     *
     * @param contextComponent 上下文组件
     */
    public static void report(Context contextComponent, String clickName) {
        // Returns before anything is sent, including the Umeng event, when no network is
        // available. There is no callback parameter, so callers get no result in either case.
        if (!UtilHelper.isNetWorkAvailable(contextComponent)) {
            return;
        }
        //umeng 按钮上报

        MobclickAgent.onEvent(contextComponent, clickName);
        // Exceptions thrown while building or enqueueing the request are caught and logged, so
        // they do not reach the caller. Errors from the request itself arrive in onFailure below.
        try {
            // 创建 Retrofit 实例
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URL_API_REPORT)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
            // 获取接口服务
            APIService service = retrofit.create(APIService.class);
            // The ReportRequest, with the current time as a millisecond string, is only serialized
            // for the log line. The GET sent below carries the device id, version, package name
            // and click name as query parameters.
            ReportRequest reportRequest = new ReportRequest(AppUtils.getDevicedId(contextComponent), AppUtils.getVersionName(contextComponent), AppUtils.getPackageName(contextComponent), clickName);
            reportRequest.setCurrentTime(System.currentTimeMillis()+"");
            String route=new Gson().toJson(reportRequest);
            Log.i(TAG, "reportRequest Request:" + route);
            // 调用接口
            Call<CommonResponseBean> request = service.report(AppUtils.getDevicedId(contextComponent), AppUtils.getVersionName(contextComponent), AppUtils.getPackageName(contextComponent), clickName);
            // Replies are only logged. A response without a body, such as one with a non-2xx
            // status, logs "response == null".
            request.enqueue(new Callback<CommonResponseBean>() {
                @Override
                public void onResponse(Call<CommonResponseBean> call, Response<CommonResponseBean> response) {
                    if (response != null && response.body() != null) {
                        CommonResponseBean commonResponseBean = response.body();
                        Log.e("reportRequest", "onSuccess:" + commonResponseBean.toString());
                    } else {
                        Log.e("reportRequest","response == null");
                    }
                }

                @Override
                public void onFailure(Call<CommonResponseBean> call, Throwable t) {
                    Log.e("reportRequest", "onFailure:" + t.getMessage());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("reportRequest", "error:" + e.getMessage());
        }
    }


    /**
     * Callback for the async helpers; onSuccess receives a different type from each method. It
     * gets the message from feedBack, a boolean from the two switch calls, a WxPayBean from
     * wxvippay, the detail object from getprices and wxlogin, and a ConvertPDFResult from
     * convertPDF.
     */
    public interface OnApiResult {
        void onSuccess(Object o);

        void onFailure(String msg);
    }

    /**
     * 获取AD开关
     */
    public static void getAppSwitchConfig(Context context, String channel, String switchType, OnApiResult onApiResult) {
        // The request identifies the app name, version, channel, device, package and switchType,
        // and is posted as JSON to getOpenADRequest.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_AD_SWITCH)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();

        APIService service = retrofit.create(APIService.class);
        WebRequest.Builder webBuilder = new WebRequest.Builder();
        WebRequest webRequest = webBuilder
                .setAppName(AppUtils.getAppName(context))
                .setAppVersion(AppUtils.getVersionName(context))
                .setChannel(channel)
                .setDeviceId(AppUtils.getDevicedId(context))
                .setPackageName(AppUtils.getPackageName(context))
                .setSwitchType(switchType).build();

        Log.e("getAppSwitchConfig", "webRequest:" + webRequest.toString());

        Call<AppSwitchConfigInfo> webOpenRequest = service.getOpenADRequest(webRequest);
        webOpenRequest.enqueue(new Callback<AppSwitchConfigInfo>() {
            @Override
            public void onResponse(Call<AppSwitchConfigInfo> call, Response<AppSwitchConfigInfo> response) {
                if (response != null && response.body() != null) {
                    AppSwitchConfigInfo appSwitchConfigInfo = response.body();
                    Log.e("getAppSwitchConfig", "webResponse:" + appSwitchConfigInfo.toString());
                    // A body without data reports false instead of failing, so callers treat a
                    // missing setting as off.
                    if (response != null && response.body() != null && response.body().getData()!=null) {
                        onApiResult.onSuccess(appSwitchConfigInfo.getData().getIsOpenAD());
                    } else {
                        //默认不显示广告
                        onApiResult.onSuccess(false);
                    }

                }
            }

            @Override
            public void onFailure(Call<AppSwitchConfigInfo> call, Throwable t) {
                Log.e("getAppSwitchConfig", "onFailure:" + t.getMessage());
                onApiResult.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Same request shape as getAppSwitchConfig, sent to getAppSwtichMusic. onSuccess receives the
     * data's isOpen flag, or false when data is missing.
     */
    public static void getAppSwtichMusic(Context context, String channel, String switchType, OnApiResult onApiResult) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_AD_SWITCH)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService service = retrofit.create(APIService.class);
        WebRequest.Builder webBuilder = new WebRequest.Builder();
        WebRequest webRequest = webBuilder
                .setAppName(AppUtils.getAppName(context))
                .setAppVersion(AppUtils.getVersionName(context))
                .setChannel(channel)
                .setDeviceId(AppUtils.getDevicedId(context))
                .setPackageName(AppUtils.getPackageName(context))
                .setSwitchType(switchType).build();

        Log.e("getAppSwtichMusic", "webRequest:" + webRequest.toString());

        Call<AppSwitchMusicInfo> webOpenRequest = service.getAppSwtichMusic(webRequest);
        webOpenRequest.enqueue(new Callback<AppSwitchMusicInfo>() {
            @Override
            public void onResponse(Call<AppSwitchMusicInfo> call, Response<AppSwitchMusicInfo> response) {
                if (response != null && response.body() != null) {
                    AppSwitchMusicInfo appSwitchMusicInfo = response.body();
                    Log.e("getAppSwtichMusic", "webResponse:" + appSwitchMusicInfo.toString());
                    if (response != null && response.body() != null && response.body().getData()!=null) {
                        onApiResult.onSuccess(appSwitchMusicInfo.getData().isOpen());
                    } else {
                        //默认不显示
                        onApiResult.onSuccess(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppSwitchMusicInfo> call, Throwable t) {
                Log.e("getAppSwtichMusic", "onFailure:" + t.getMessage());
                onApiResult.onFailure(t.getMessage());
            }
        });
    }
//微信支付
    public static void wxvippay(WXPayRequest wxPayRequest, OnApiResult onApiResult) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_PAY)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService service = retrofit.create(APIService.class);
        Log.e("wxvippay", "wxPayRequest:" + wxPayRequest.toString());
        Call<WxPayResult> webOpenRequest = service.wxvippay(wxPayRequest);
        webOpenRequest.enqueue(new Callback<WxPayResult>() {
            @Override
            public void onResponse(Call<WxPayResult> call, Response<WxPayResult> response) {
                if (response != null && response.body() != null) {
                    WxPayResult wxPayResult = response.body();
                    Log.e("wxvippay", "wxPayResult:" + wxPayResult.toString()+response.code());
                    Gson gson = new Gson();
                    // The detail string holds escaped JSON, and removing every backslash unescapes
                    // it before parsing, e.g. {\"a\":\"b\"} becomes {"a":"b"}. The Java literal
                    // "\\\\" is the regex \\, which matches one literal backslash.
                    String wxpPayBeanJson = wxPayResult.getDetail().replaceAll("\\\\","");
                    WxPayBean wxPayBean = gson.fromJson(wxpPayBeanJson,WxPayBean.class);
                    Log.e("wxvippay", "wxPayBean:" + wxPayBean+response.code());
                    // onSuccess is called only when parsing yields a bean; Gson returns null for
                    // an empty string.
                    if (wxPayBean != null) {
                        onApiResult.onSuccess(wxPayBean);
                    }
                }
            }

            @Override
            public void onFailure(Call<WxPayResult> call, Throwable t) {
                Log.e("wxvippay", "onFailure:" + t.getMessage());
                onApiResult.onFailure(t.getMessage());
            }
        });
    }

    //获取价格
    public static void getprices(PriceRequest priceRequest, OnApiResult onApiResult) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_PAY)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService service = retrofit.create(APIService.class);
        Log.e("getprices", "getprices:" + priceRequest.toString());
        Call<PriceResult> webOpenRequest = service.getprices(priceRequest);
        webOpenRequest.enqueue(new Callback<PriceResult>() {
            @Override
            public void onResponse(Call<PriceResult> call, Response<PriceResult> response) {
                // Only the detail part of the reply goes to onSuccess. The log line appends the
                // HTTP status code after the result text.
                if (response != null && response.body() != null) {
                    PriceResult priceResult = response.body();
                    Log.e("getprices", "onResponse:" + priceResult.toString()+response.code());

                    if (priceResult != null) {
                        onApiResult.onSuccess(priceResult.getDetail());
                    }
                }
            }

            @Override
            public void onFailure(Call<PriceResult> call, Throwable t) {
                Log.e("getprices", "onFailure:" + t.getMessage());
                onApiResult.onFailure(t.getMessage());
            }
        });
    }

    //微信登录
    public static void wxlogin(LoginRequest loginRequest, OnApiResult onApiResult) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_PAY)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService service = retrofit.create(APIService.class);
        Log.e("wxlogin", "LoginRequest:" + loginRequest.toString());
        Call<UserInfoResult> webOpenRequest = service.wxlogin(loginRequest);
        webOpenRequest.enqueue(new Callback<UserInfoResult>() {
            @Override
            public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                // Works the same way as getprices: onSuccess receives the detail of the
                // UserInfoResult.
                if (response != null && response.body() != null) {
                    UserInfoResult userInfoResult = response.body();
                    Log.e("wxlogin", "onResponse:" + userInfoResult.toString()+response.code());

                    if (userInfoResult != null) {
                        onApiResult.onSuccess(userInfoResult.getDetail());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoResult> call, Throwable t) {
                Log.e("wxlogin", "onFailure:" + t.getMessage());
                onApiResult.onFailure(t.getMessage());
            }
        });
    }

//转换pdf

    public static void convertPDF( Context context,String filePath,String fileType,ApiUtils.OnApiResult onApiResult) {

        // The endpoint comes from a system property read on every call, not from a class constant.
        String API_URL = System.getProperty("musicarc.url_convert_pdf", "https://convert.example/docConvert/convertPDF");
        OkHttpClient client = new OkHttpClient();
        // The file at filePath is uploaded unchanged by PUT, with the .docx MIME type and a fixed
        // fileName header of test.pdf.
        RequestBody body = RequestBody.create(MediaType.parse("application/vnd.openxmlformats-officedocument.wordprocessingml.document"), new File(filePath));
        Request request = new Request.Builder().url(API_URL).header("fileName", "test.pdf").put(body).build();
        try {
            // execute() is synchronous, so this method blocks until the reply arrives and must run
            // off the main thread, where Android rejects network calls. Results are delivered on
            // the same calling thread.
            okhttp3.Response response = client.newCall(request).execute();
            if (response != null && response.body() != null) {
                // The reply body is read in full as a string and parsed into ConvertPDFResult. A
                // non-2xx reply is parsed the same way.
                onApiResult.onSuccess(new Gson().fromJson(response.body().string(), ConvertPDFResult.class));
            }
        } catch (IOException e) {
            // Connection and read errors call onFailure with their message.
            e.printStackTrace();
            onApiResult.onFailure(e.getMessage());
        }


    }

}
