package com.syritec.musicarc.bean;

/**
 * Description : 文档转pdf结果实体类
 */

public class ConvertPDFResult {
    /**
     * Same Code/Msg/Detail envelope as the other results; Detail names the stored document.
     */
    private int Code;
    private String Msg;
    private String Detail;

    public int getCode() {
        return Code;
    }

    public String getDetail() {
        return Detail;
    }
}
