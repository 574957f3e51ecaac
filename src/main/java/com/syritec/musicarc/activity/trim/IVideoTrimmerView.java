/*
 * Declares the single teardown callback that a video trimmer view exposes.
 */
package com.syritec.musicarc.activity.trim;

public interface IVideoTrimmerView {
    void onDestroy();
}
