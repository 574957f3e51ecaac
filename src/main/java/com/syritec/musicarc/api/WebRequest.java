/*
 * Once built, a request cannot change: its fields are private with no setters and are filled only
 * by the private constructor from a Builder. None of the six values is required, and any value
 * that is not set stays null.
 */
package com.syritec.musicarc.api;

/**
 * Body of the switch calls, built with WebRequest.Builder. Gson sends the field names as keys.
 */
public class WebRequest {
    private String appName;
    private String appVersion;
    private String channel;
    private String deviceId;
    private String packageName;
    private String switchType;

    /**
     * Values are copied when build runs. Setter calls on the builder afterwards do not alter
     * requests already built, so one builder can produce several requests.
     */
    private WebRequest(Builder builder) {
        appName = builder.appName;
        appVersion = builder.appVersion;
        channel = builder.channel;
        deviceId = builder.deviceId;
        packageName = builder.packageName;
        switchType = builder.switchType;
    }

    @Override
    public String toString() {
        return "WebRequest{" +
                "appName='" + appName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", channel='" + channel + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", switchType='" + switchType + '\'' +
                '}';
    }

    public static class Builder {
        private String appName;
        private String appVersion;
        private String channel;
        private String deviceId;
        private String packageName;
        private String switchType;

        /**
         * Each setter returns the builder itself, so calls chain in any order; setting the same
         * field twice keeps the last value.
         */
        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setSwitchType(String switchType) {
            this.switchType = switchType;
            return this;
        }

        /**
         * No checks run here. Example: new Builder().setSwitchType(s).build() gives a request
         * whose other five fields are null.
         */
        public WebRequest build() {
            return new WebRequest(this);
        }
    }
}
