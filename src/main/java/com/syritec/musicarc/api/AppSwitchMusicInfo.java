package com.syritec.musicarc.api;

/**
 * Body of getAppSwtichMusic. Same keys as AppSwitchConfigInfo, but data holds isOpen.
 */
public class AppSwitchMusicInfo {
    private int code;
    private String Msg;

    private Data data;

    /**
     * Null when the key is absent. getAppSwtichMusic then reports the switch as closed.
     */
    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppSwitchMusicInfo{" +
                "code=" + code +
                ", Msg='" + Msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class Data {
        private boolean isOpen;

        public boolean isOpen() {
            return isOpen;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "isOpen=" + isOpen +
                    '}';
        }
    }
}
