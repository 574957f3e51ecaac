/*
 * Result holder with an integer Code, a message Msg and a Detail kept as a plain string, unlike
 * the typed Detail in PriceResult and UserInfoResult.
 */
package com.syritec.musicarc.bean;

public class WxPayResult {
    private int Code;
    private String Msg;
    /**
     * Detail stays an unparsed string, so any structure inside it must be read by the caller.
     */
    private String Detail;

    public void setCode(int Code) {
        this.Code = Code;
    }

    public int getCode() {
        return Code;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getMsg() {
        return Msg;
    }

    public void setDetail(String Detail) {
        this.Detail = Detail;
    }

    public String getDetail() {
        return Detail;
    }

    @Override
    public String toString() {
        return "WxPayResult{" +
                "Code=" + Code +
                ", Msg='" + Msg + '\'' +
                ", Detail='" + Detail + '\'' +
                '}';
    }
}
