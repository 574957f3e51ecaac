package com.syritec.musicarc.api;

/**
 * Body of report and feedBack: Code and Msg are the server keys. Code 1 means success.
 */
public class CommonResponseBean {
    private int Code;
    private String Msg;

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    @Override
    public String toString() {
        return "CommonResponseBean{" +
                "Code=" + Code +
                ", Msg='" + Msg + '\'' +
                '}';
    }
}
