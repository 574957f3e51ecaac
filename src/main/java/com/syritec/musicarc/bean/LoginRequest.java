/*
 * Five strings for the WeChat login call, set one at a time with no getters. A field that is never
 * set stays null.
 */
package com.syritec.musicarc.bean;

/**
 * Description : 微信登录请求实体类
 */

public class LoginRequest {
    /**
     * code is the one WeChat hands back after authorization; the server exchanges it for a user.
     */
    private String appChannel;
    private String appVersion;
    private String code;
    private String deviceId;
    private String pkgName;

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Prints all five values, the authorization code included, exactly as they were set.
     */
    @Override
    public String toString() {
        return "LoginRequest{" +
                "appChannel='" + appChannel + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", code='" + code + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }
}
