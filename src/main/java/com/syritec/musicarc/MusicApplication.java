/*
 * Runs once per process before any activity starts. The context is stored first, so every later
 * step and any code calling getContext can use it.
 */
package com.syritec.musicarc;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.syritec.musicarc.db.DBRepository;
import com.syritec.musicarc.service.AndroidAudioConverter;
import com.syritec.musicarc.service.callback.ILoadCallback;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;

/**
 * Sets up what the screens take for granted: the context of SpUtil and ToastUtil, the database,
 * the audio converter, Umeng and Bugly.
 */
public class MusicApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DBRepository.initDatabase(this);
        // load searches for ffmpeg synchronously and calls back before it returns. A failure is
        // only logged, and each later conversion then fails with ffmpeg not loaded.
        AndroidAudioConverter.load(this, new ILoadCallback() {
            @Override
            public void onSuccess() {
                Log.i("MusicApplication", "converter loaded");
            }

            @Override
            public void onFailure(Exception error) {
                Log.e("MusicApplication", "converter not loaded: " + error.getMessage());
            }
        });
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE, "");
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
