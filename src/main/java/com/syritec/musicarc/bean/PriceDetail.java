/*
 * Plain data holder for one purchasable item in the app's price list. It carries an id, a name, a
 * description, two integer prices, a discount text and a day count. PriceResult holds a list of
 * these as its Detail field. It has no logic beyond field access and a debug string.
 */
package com.syritec.musicarc.bean;

/**
 * Description : APP价格内容实体类
 */

public class  PriceDetail {
    private String goodsId;
    private String goodsName;
    private String goodsDescription;
    /**
     * Two separate integer prices are kept, price and priceNow; nothing here relates them, so any
     * discount arithmetic must happen in the caller.
     */
    private int price;
    private int priceNow;
    private String discountDescription;
    private int vipDays;

    public void setGoodsId(String goodsId){
        this.goodsId = goodsId;
    }
    public String getGoodsId(){
        return this.goodsId;
    }
    public void setGoodsName(String goodsName){
        this.goodsName = goodsName;
    }
    public String getGoodsName(){
        return this.goodsName;
    }
    public void setGoodsDescription(String goodsDescription){
        this.goodsDescription = goodsDescription;
    }
    public String getGoodsDescription(){
        return this.goodsDescription;
    }
    public void setPrice(int price){
        this.price = price;
    }
    public int getPrice(){
        return this.price;
    }
    public void setPriceNow(int priceNow){
        this.priceNow = priceNow;
    }
    public int getPriceNow(){
        return this.priceNow;
    }
    public void setDiscountDescription(String discountDescription){
        this.discountDescription = discountDescription;
    }
    public String getDiscountDescription(){
        return this.discountDescription;
    }
    public void setVipDays(int vipDays){
        this.vipDays = vipDays;
    }
    public int getVipDays(){
        return this.vipDays;
    }

    /**
     * Quotes the string fields but not the integers, so a null name prints as goodsName='null'.
     */
    @Override
    public String toString() {
        return "PriceDetail{" +
                "goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDescription='" + goodsDescription + '\'' +
                ", price=" + price +
                ", priceNow=" + priceNow +
                ", discountDescription='" + discountDescription + '\'' +
                ", vipDays=" + vipDays +
                '}';
    }
}
