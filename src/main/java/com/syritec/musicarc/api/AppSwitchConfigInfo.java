/*
 * Holds the ad-switch reply that Gson fills from JSON. ApiUtils.getAppSwitchConfig reads only
 * data's isOpenAD, and reports false when data is null.
 */
package com.syritec.musicarc.api;

public class AppSwitchConfigInfo {
    private int code;
    /**
     * Gson matches JSON keys to field names by default, so this field reads the key "Msg", with a
     * capital M.
     */
    private String Msg;

    private Conofig data;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getMsg() {
        return Msg;
    }

    public void setData(Conofig data) {
        this.data = data;
    }

    public Conofig getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppSwitchConfigInfo{" +
                "code=" + code +
                ", Msg='" + Msg + '\'' +
                ", data=" + data +
                '}';
    }

    public class Conofig {
        /**
         * Reads the JSON key "isOpenAD" and stays false when that key is absent.
         */
        private boolean isOpenAD;

        public void setIsOpenAD(boolean isOpenAD) {
            this.isOpenAD = isOpenAD;
        }

        public boolean getIsOpenAD() {
            return isOpenAD;
        }

        @Override
        public String toString() {
            return "Conofig{" +
                    "isOpenAD=" + isOpenAD +
                    '}';
        }
    }
}
