/*
 * Describes one click report: the four values given to the constructor plus optional timing and
 * status strings, all kept as text. ApiUtils.report builds it, sets currentTime to the epoch
 * millisecond count and serializes it with Gson for its log line.
 */
package com.syritec.musicarc.api;

import java.io.Serializable;

public class ReportRequest implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization compatible across builds as long as field
     * changes stay compatible. Changing it makes older serialized forms fail to read.
     */
    private static final long serialVersionUID = -4039110496995829847L;
    private String deviceId;
    private String appVersion;
    private String pkgName;
    private String clickName;
    /**
     * Unlike the other fields, StayTime starts with a capital letter, so Gson writes it under the
     * key "StayTime".
     */
    private String StayTime;
    /**
     * ApiUtils.report fills this with System.currentTimeMillis() + "", which gives the millisecond
     * count as a string of digits.
     */
    private String currentTime;
    /**
     * intoTime, fromTime, pageIsShow and eventSuccess stay null unless set. Gson leaves null
     * fields out of its JSON by default, so an unset field is missing from the output rather than
     * written as null.
     */
    private String intoTime;
    private String fromTime;
    private String pageIsShow;
    private String eventSuccess;

    public ReportRequest(String deviceId, String appVersion, String pkgName, String clickName) {
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.pkgName = pkgName;
        this.clickName = clickName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getClickName() {
        return clickName;
    }

    public void setClickName(String clickName) {
        this.clickName = clickName;
    }

    public String getStayTime() {
        return StayTime;
    }

    public void setStayTime(String stayTime) {
        StayTime = stayTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getIntoTime() {
        return intoTime;
    }

    public void setIntoTime(String intoTime) {
        this.intoTime = intoTime;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getPageIsShow() {
        return pageIsShow;
    }

    public void setPageIsShow(String pageIsShow) {
        this.pageIsShow = pageIsShow;
    }

    public String getEventSuccess() {
        return eventSuccess;
    }

    public void setEventSuccess(String eventSuccess) {
        this.eventSuccess = eventSuccess;
    }

    /**
     * Prints every field, with unset ones shown as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "ReportRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", clickName='" + clickName + '\'' +
                ", StayTime='" + StayTime + '\'' +
                ", currentTime='" + currentTime + '\'' +
                ", intoTime='" + intoTime + '\'' +
                ", fromTime='" + fromTime + '\'' +
                ", pageIsShow='" + pageIsShow + '\'' +
                ", eventSuccess='" + eventSuccess + '\'' +
                '}';
    }
}
