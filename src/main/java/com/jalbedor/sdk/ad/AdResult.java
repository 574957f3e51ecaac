package com.jalbedor.sdk.ad;

/**
 * Ad request answer read by AdResultParser
 */
public class AdResult {
    public int code;
    public String clickId;
    public String dstlink;
}
