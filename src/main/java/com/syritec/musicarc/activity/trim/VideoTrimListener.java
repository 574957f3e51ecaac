/*
 * Callbacks for trim start, trim finish with an output path, and cancel.
 */
package com.syritec.musicarc.activity.trim;

public interface VideoTrimListener {
    void onStartTrim();

    void onFinishTrim(String url);

    void onCancel();
}
