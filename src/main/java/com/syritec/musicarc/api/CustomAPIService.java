package com.syritec.musicarc.api;

import com.syritec.musicarc.bean.AppSwitchConfigInfoBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Same path as APIService.getOpenADRequest, but with the request and response types from the
 * common library.
 */
public interface CustomAPIService {
    //获取广告是否开启 post请求
    @POST("api/wifiTask/getAppSwtichConfig")
    Call<AppSwitchConfigInfoBean> getOpenADRequest(@Body com.eric.commonlibrary.bean.WebRequest routes);
}
