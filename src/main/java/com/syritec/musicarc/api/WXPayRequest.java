/*
 * Five strings set one at a time, with no getters and no checks. A field left unset stays null,
 * and toString prints all five as they stand.
 */
package com.syritec.musicarc.api;

/**
 * Body of wxvippay. money is a String of whole yuan, as VIPFragment sets it.
 */
public class WXPayRequest {
    private String goodsId;
    private String goodsName;
    private String money;
    private String pkgname;
    private String token;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * No number check is made, and any string passes through unchanged.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    /**
     * token is stored as given; nothing here fills it from the logged-in user.
     */
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "WXPayRequest{" +
                "goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", money='" + money + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
