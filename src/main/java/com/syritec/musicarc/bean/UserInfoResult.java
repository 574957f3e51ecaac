/*
 * Same Code and Msg shape as PriceResult and WxPayResult, but its Detail is a single UserInfo
 * object rather than a list or a string, and unlike those two it defines no toString.
 */
package com.syritec.musicarc.bean;

/**
 * Description : 注册用户信息实体类
 */

public class UserInfoResult {
    private int Code;
    private String Msg;
    private UserInfo Detail;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public UserInfo getDetail() {
        return Detail;
    }

    public void setDetail(UserInfo detail) {
        Detail = detail;
    }
}
