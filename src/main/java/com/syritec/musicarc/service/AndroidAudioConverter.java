/*
 * Works in two stages. load finds ffmpeg once and stores its path in a static field shared by
 * every instance; then with().setFile().setFormat().setCallback().convert() starts one worker
 * thread and one ffmpeg process per call. Every outcome, early failures included, reaches the
 * callback through a main-looper Handler.
 */
package com.syritec.musicarc.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syritec.musicarc.service.callback.IConvertCallback;
import com.syritec.musicarc.service.callback.ILoadCallback;
import com.syritec.musicarc.service.model.AudioFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Converts an audio file with the system's ffmpeg program, run as a separate process off the main
 * thread. The output is written next to the input with the format's extension; the callback runs on
 * the main thread.
 */
public class AndroidAudioConverter {
    // ffmpeg 程序路径，load 成功后才有
    private static String ffmpegPath;

    /**
     * None of these is checked until convert. format must be set before convert is called, and
     * callback before any result is posted.
     */
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    /**
     * Looks for an executable ffmpeg in the PATH directories and /usr/bin.
     */
    public static void load(Context context, ILoadCallback callback) {
        String path = System.getenv("PATH");
        // Example: a PATH of /system/bin:/vendor/bin gives /system/bin:/vendor/bin:/usr/bin,
        // searched in that order, and the first executable found wins. A null PATH leaves only
        // /usr/bin, and empty entries are skipped below.
        String dirs = (path == null ? "" : path + File.pathSeparator) + "/usr/bin";
        for (String dir : dirs.split(File.pathSeparator)) {
            File f = new File(dir, "ffmpeg");
            if (!dir.isEmpty() && f.isFile() && f.canExecute()) {
                ffmpegPath = f.getAbsolutePath();
                callback.onSuccess();
                return;
            }
        }
        callback.onFailure(new IOException("ffmpeg not found"));
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File audioFile) {
        this.audioFile = audioFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final File in = audioFile;
        // Copied into locals so the worker uses the file and path current at this call. callback,
        // by contrast, is read from the field when the result is posted.
        final String program = ffmpegPath;
        if (in == null || !in.isFile() || !in.canRead()) {
            // Posted rather than called directly, so even a failure found here reaches the
            // callback only after convert has returned.
            fail(handler, new IOException("input file missing or unreadable: " + in));
            return;
        }
        if (program == null) {
            fail(handler, new IOException("ffmpeg not loaded"));
            return;
        }
        // 扩展名替换为目标格式：/a/b/song.m4a -> /a/b/song.mp3
        String name = in.getName();
        // dot > 0 keeps names with no extension, or starting with a dot, whole: song becomes
        // song.mp3 and .hidden becomes .hidden.mp3.
        int dot = name.lastIndexOf('.');
        final File out = new File(in.getParentFile(),
                (dot > 0 ? name.substring(0, dot) : name) + "." + format.getFormat());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // No shell is involved, so spaces in paths need no quoting; -y overwrites an
                    // existing output file.
                    Process p = new ProcessBuilder(program, "-y", "-i", in.getAbsolutePath(),
                            out.getAbsolutePath()).redirectErrorStream(true).start();
                    p.getOutputStream().close();
                    String log = readAll(p.getInputStream());
                    int code = p.waitFor();
                    if (code != 0) {
                        // Only the last 300 characters of the log are kept; for example, a
                        // 1000-character log is cut from index 700.
                        throw new IOException("ffmpeg exited with " + code + ": "
                                + log.substring(Math.max(0, log.length() - 300)));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(out);
                        }
                    });
                } catch (Exception e) {
                    fail(handler, e);
                }
            }
        }).start();
    }

    private void fail(Handler handler, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    private static String readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toString();
    }
}
