/*
 * Plays one audio file at a time through a single shared MediaPlayer, reached via getInstance. A
 * StartPlay call reuses or replaces the current player, sets the file as data source and calls
 * prepareAsync. The matching SetStart installs listeners that start playback once prepared and
 * stop and release the player on completion. The seek-bar variant also sets the bar's maximum to
 * the duration in milliseconds and starts a background thread that copies the play position to the
 * bar and the caller's Handler while the shared ISThread flag is true. PausePlay, onStart,
 * StopPlay and onDestroy flip that flag and act on the same player.
 */
package com.syritec.musicarc.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;

/**
 * Singleton around one MediaPlayer shared by both StartPlay overloads. Starting new playback
 * replaces the current player.
 */
public class PlayerUtils {
    /**
     * Created lazily by getInstance.
     */
    private static PlayerUtils instance;
    private Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Receives one Message per progress-loop pass, whose what field holds the position in
     * milliseconds.
     */
    private Handler handler;
    private File MediaFile;
    /**
     * Set to null by the overload without a seek bar, which stops onStart from starting a progress
     * thread.
     */
    private SeekBar sbProgress;
    /**
     * Shared between the UI-side calls and the progress thread; the thread returns as soon as it
     * reads false.
     */
    private boolean ISThread;

    /**
     * The null check is repeated under the class lock, so two threads racing here create only one
     * instance.
     */
    public static PlayerUtils getInstance() {
        if (instance == null) {
            synchronized (PlayerUtils.class) {
                if (null == instance)
                    instance = new PlayerUtils();
            }
        }
        return instance;
    }

    /**
     * 播放声音
     *
     * @param mFileName 资源路径
     */
    public void StartPlay(final Context context, String mFileName, SeekBar sbProgress, Handler handler) {
        // Cleared while the player is swapped, and set again only once prepareAsync has been
        // accepted.
        ISThread = false;
        this.handler = handler;
        this.sbProgress = sbProgress;
        this.context = context;
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because onPrepared sets the bar's maximum to the
                // duration, so it maps straight to seekTo.
                final int progress = seekBar.getProgress();

                Log.e("progress", "progress: " + progress);
                // seekTo throws IllegalStateException once StopPlay has released the player.
                try {
                    mediaPlayer.seekTo(progress);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        // Only the first call creates the player here; later calls get the field as left by the
        // last call, which may hold a paused or released player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        boolean isPlaying = false;
        // isPlaying throws IllegalStateException on a released player, e.g. after StopPlay. That
        // player is then replaced with a new one.
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            mediaPlayer = new MediaPlayer();
        }
        // A player that is still playing is stopped and released rather than reset, then replaced
        // by a new one.
        if (isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
        MediaFile = setFileNameAndPath();
        File file = new File(mFileName);
        try {
            // setDataSource throws IllegalStateException unless the player is idle. The retry on a
            // new player covers one that was paused or has already played a file, which is
            // released first.
            try {
                mediaPlayer.setDataSource(file.getPath());
            } catch (IllegalStateException e){
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(file.getPath());
            }
            // The stream type is set before preparing, which it must be to take effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // prepareAsync returns at once, and playback starts in the OnPreparedListener that
                // SetStart installs right after.
                mediaPlayer.prepareAsync();
                ISThread = true;
                SetStart(context, mediaPlayer, sbProgress, handler);
            } catch (IllegalStateException e) {
                // The preparation is retried once on a new player, which gets the same listeners.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(file.getPath());
                mediaPlayer.prepareAsync();
                ISThread = true;
                SetStart(context, mediaPlayer, sbProgress, handler);
                e.printStackTrace();
            }
        } catch (IOException e1) {

            // A file that cannot be opened is only logged, so no playback starts and the seek bar
            // keeps its previous state.
            e1.printStackTrace();
        }

    }

    /**
     * 不带进度条
     */
    public void StartPlay(Context context, String mFileName, OnCompletionListener onCompletionListene) {
        // Handles the player the same way as the seek-bar overload, but attaches to no bar and
        // runs no progress thread. The caller learns that playback ended only through
        // onCompletionListene.
        ISThread = false;
        this.sbProgress = null;
        this.context = context;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        boolean isPlaying = false;
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            mediaPlayer = new MediaPlayer();
        }
        if (isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
        MediaFile = setFileNameAndPath();
        File file = new File(mFileName);
        try {
            try {
                mediaPlayer.setDataSource(file.getPath());
            } catch (IllegalStateException e){
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(file.getPath());
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.prepareAsync();
                ISThread = true;
                SetStart(context, mediaPlayer, onCompletionListene);
            } catch (IllegalStateException e) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(file.getPath());
                mediaPlayer.prepareAsync();
                ISThread = true;
                SetStart(context, mediaPlayer, onCompletionListene);
                e.printStackTrace();
            }
        } catch (IOException e1) {

            e1.printStackTrace();
        }

    }

    /*
	 * 播放
	 */
    public void onStart() {
        // Sets the flag again and starts a new progress thread, because pausing ends the old one.
        // Playback without a seek bar has no progress thread.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            ISThread = true;
            mediaPlayer.start();
            if (sbProgress != null) {
                startProgressThread();
            }
        }
    }

    /**
     * Returns the first candidate path under external storage that is missing or is a directory;
     * nothing is created on disk.
     */
    private File setFileNameAndPath() {
        File f;
        int count = 0;

        // A plain file in the folder's place moves on to SoundRecorder1, SoundRecorder2, ...
        do {
            String mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            mFilePath += "/SoundRecorder" + (count == 0 ? "" : count) + "/";
            f = new File(mFilePath);
            count++;
        } while (f.exists() && !f.isDirectory());

        return f;
    }

    /*
     * 暂停播放
     */
    public void PausePlay(Context context) {
        try {
            // Clearing the flag makes the progress thread return on its next pass; onStart sets it
            // again.
            ISThread = false;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }
    }

    /*
     * 停止播放
     */
    public void StopPlay(Context context) {
        // Calling this again on the player it already released throws from isPlaying, and the
        // exception is only logged.
        try {
            ISThread = false;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Released when paused or finished too. The released player stays in the field.
                // The next StartPlay gets IllegalStateException from isPlaying and replaces it.
                mediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /*
     * 释放播放器
     */
    public void onDestroy() {
        try {
            // Ends the progress thread, which would otherwise spin on the null player.
            ISThread = false;
            if (mediaPlayer != null) {
                // stop throws while the player is still preparing; it is then released below.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    private void SetStart(final Context context, final MediaPlayer mediaPlayer, final SeekBar sbProgress, Handler handler) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bar's maximum is set only when this listener starts playback itself, while
                // the progress thread is launched in either case.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    sbProgress.setMax(mediaPlayer.getDuration());
                }
                startProgressThread();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                ISThread = false;
                // StopPlay releases the player but leaves it in the field, where the next
                // StartPlay finds it released and replaces it.
                StopPlay(context);
            }
        });
    }

    private void SetStart(final Context context, final MediaPlayer mediaPlayer, final OnCompletionListener onCompletionListene) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ISThread = false;
                StopPlay(context);
                // The callback runs after StopPlay, so the player is already released when it is
                // called.
                if (onCompletionListene != null) {
                    onCompletionListene.onCompletion();
                }
            }
        });
    }

    // 播放期间不断同步进度条，停止播放或ISThread为false时结束
    private void startProgressThread() {
        // On each pass the thread needs ISThread true and the player playing; when either fails it
        // returns, so pausing, stopping and the end of the track all end it. An exception from a
        // released player is logged, and the loop tries again while the flag stays true.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    if (ISThread) {
                        // With a null player and the flag still true, the loop keeps cycling
                        // without returning until the flag is cleared.
                        if (mediaPlayer == null || !ISThread) {
                            continue;
                        }
                        try {
                            if (mediaPlayer.isPlaying()) {
                                int playPosition = mediaPlayer.getCurrentPosition();
                                sbProgress.setProgress(playPosition);
                                Message message = new Message();
                                // The Handler gets the position in milliseconds as the message's
                                // what value.
                                message.what = playPosition;
                                handler.sendMessage(message);
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                    return;
                }
            }
        }).start();
    }


    /**
     * Called by the StartPlay overload without a seek bar after playback ends and the player has
     * been released.
     */
    public interface OnCompletionListener {
        public void onCompletion();
    }

}
