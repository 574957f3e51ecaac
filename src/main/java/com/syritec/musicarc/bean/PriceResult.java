/*
 * Wrapper that pairs an integer Code and a message Msg with the list of PriceDetail entries; it
 * has no logic beyond field access and a debug string.
 */
package com.syritec.musicarc.bean;

import java.util.List;

/**
 * Description : app价格实体类
 */

public class PriceResult {
    private int Code;
    private String Msg;
    /**
     * The list is stored and returned as the same reference, with no copy, and stays null until
     * setDetail is called.
     */
    private List<PriceDetail> Detail;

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

    public void setDetail(List<PriceDetail> Detail) {
        this.Detail = Detail;
    }

    public List<PriceDetail> getDetail() {
        return Detail;
    }

    @Override
    public String toString() {
        return "PriceResult{" +
                "Code=" + Code +
                ", Msg='" + Msg + '\'' +
                ", Detail=" + Detail +
                '}';
    }
}
