package com.syritec.musicarc.service.model;

/**
 * Target formats of AndroidAudioConverter, each with its file extension.
 */
public enum AudioFormat {
    MP3("mp3");

    private final String format;

    AudioFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
