package com.syritec.musicarc.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Same call as APIService.getOpenADRequest: same path, request and response types.
 */
public interface CustomAPIService {
    //获取广告是否开启 post请求
    @POST("api/wifiTask/getAppSwtichConfig")
    Call<AppSwitchConfigInfo> getOpenADRequest(@Body WebRequest routes);
}
