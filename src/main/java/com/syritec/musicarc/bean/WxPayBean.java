/*
 * Read-only holder for the five WeChat pay signing values. It has getters but no setters, so the
 * fields are filled only when the object is parsed, and a key missing from the answer leaves its
 * field null.
 */
package com.syritec.musicarc.bean;

/**
 * Description : 微信支付参数实体类
 */

public class WxPayBean {
    /**
     * Parsed by Gson from the pay answer's Detail; the keys are the lower-case field names.
     */
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    /**
     * The timestamp stays the string that was parsed; no conversion to a number happens here.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "WxPayBean{" +
                "partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
