/*
 * Holds the package and version names fixed at construction, with no setters or getters; toString
 * shows both.
 */
package com.syritec.musicarc.bean;

/**
 * Description : 获取价格请求实体类
 */

public class PriceRequest {
    private String pkgName;
    private String versionName;

    public PriceRequest(String pkgName, String versionName) {
        this.pkgName = pkgName;
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "PriceRequest{" +
                "pkgName='" + pkgName + '\'' +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}
