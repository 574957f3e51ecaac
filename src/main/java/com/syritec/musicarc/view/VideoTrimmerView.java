/*
 * Plays an MP4 in a VideoView while two seek bars, in milliseconds, choose the part to keep.
 * initVideoByURI checks the file header and reads the longest track's length to set both bars.
 * Finish runs trim on a worker thread and reports the output path, or a failure, on the main
 * thread through the VideoTrimListener. trim moves the start back to a key frame and cuts every
 * track on sample boundaries with mp4parser. onDestroy clears the listener, so a trim that
 * finishes afterwards deletes its output.
 */
package com.syritec.musicarc.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.syritec.musicarc.R;
import com.syritec.musicarc.activity.trim.IVideoTrimmerView;
import com.syritec.musicarc.activity.trim.VideoTrimListener;
import com.syritec.musicarc.utils.AudioUtils;
import com.syritec.musicarc.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 视频裁剪：播放视频，两个进度条选开始和结束（毫秒），完成按钮用 mp4parser 截取到 SoundTransition 文件夹
 */
public class VideoTrimmerView extends FrameLayout implements IVideoTrimmerView {
    private VideoView videoView;
    private SeekBar sb_start, sb_end;
    private TextView tv_range;
    private VideoTrimListener listener;
    private String path;
    /**
     * Set through setRestoreState; when it is true, the next time the window becomes visible the
     * video seeks back to pausePosition, once.
     */
    private boolean restoreState;
    /**
     * Recorded by onVideoPause.
     */
    private int pausePosition;

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_trimmer, this, true);
        videoView = findViewById(R.id.video_view);
        sb_start = findViewById(R.id.sb_start);
        sb_end = findViewById(R.id.sb_end);
        tv_range = findViewById(R.id.tv_range);
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showRange();
                // Only the start bar seeks the video, so the preview shows the frame where the cut
                // begins; moving the end bar changes only the label.
                if (seekBar == sb_start) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sb_start.setOnSeekBarChangeListener(seekListener);
        sb_end.setOnSeekBarChangeListener(seekListener);
        // 点击视频播放/暂停
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        findViewById(R.id.finishBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTrim();
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setOnTrimVideoListener(VideoTrimListener listener) {
        this.listener = listener;
    }

    /**
     * 显示视频，并从文件读出时长（最长轨道），范围默认为整个视频
     */
    public void initVideoByURI(Uri uri) {
        // The Uri's path is used as a file path by both RandomAccessFile and mp4parser, so the Uri
        // must point at a file on disk.
        path = uri.getPath();
        videoView.setVideoURI(uri);
        int duration = 0;
        try {
            // MP4 文件以 ftyp 盒开头；mp4parser 读别的文件可能不会结束
            byte[] head = new byte[8];
            // Bytes 4 to 7 of an MP4 hold the type of its first box, and ISO-8859-1 maps each byte
            // to one char. A file shorter than 8 bytes makes readFully throw, and that is caught
            // below.
            RandomAccessFile raf = new RandomAccessFile(path, "r");
            raf.readFully(head);
            raf.close();
            if (!"ftyp".equals(new String(head, 4, 4, "ISO-8859-1"))) {
                throw new IOException("not an mp4");
            }
            for (Track track : MovieCreator.build(path).getTracks()) {
                // A track's duration is counted in its own timescale units: 441000 at timescale
                // 44100 gives 441000 * 1000 / 44100 = 10000 ms. The longest track sets the bar
                // range.
                duration = (int) Math.max(duration, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
            }
        } catch (Exception e) {
            // When reading fails before any length is found, duration stays 0, so both bars get
            // max 0 and Finish is refused by the start-before-end check.
            ToastUtil.showToast("视频文件错误！");
        }
        sb_start.setMax(duration);
        sb_end.setMax(duration);
        sb_start.setProgress(0);
        sb_end.setProgress(duration);
        showRange();
    }

    private void showRange() {
        // Shows seconds with one decimal place, so 1500 ms shows as 1.5s.
        tv_range.setText(String.format("%.1fs - %.1fs", sb_start.getProgress() / 1000f, sb_end.getProgress() / 1000f));
    }

    private void startTrim() {
        // Both positions are captured as finals on the main thread, so moving a bar later does not
        // affect a trim that is already running.
        final long start = sb_start.getProgress();
        final long end = sb_end.getProgress();
        // 开始必须早于结束
        if (start >= end) {
            ToastUtil.showToast("开始时间须早于结束时间！");
            return;
        }
        videoView.pause();
        if (listener != null) {
            listener.onStartTrim();
        }
        AudioUtils.initFile();
        // The output name carries the current time in milliseconds, so each trim writes to its own
        // file.
        final String outPath = AudioUtils.getFilePath("trim_" + System.currentTimeMillis() + ".mp4");
        // mp4parser reads and writes the whole file, so the cut runs off the main thread. The
        // result is posted to the main looper, where the listener is cleared and where toasts are
        // shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    trim(path, outPath, start, end);
                    result = outPath;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy for the inner Runnable; null here means trim threw.
                final String done = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            // 页面已关闭，不保留输出
                            new File(outPath).delete();
                            return;
                        }
                        if (done != null) {
                            listener.onFinishTrim(done);
                        } else {
                            // 失败时提示并关闭页面
                            ToastUtil.showToast("视频裁剪失败！");
                            listener.onCancel();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 截取 startMs..endMs 的每个轨道。开始点退到它之前最近的关键帧（视频只能从关键帧开始解码），
     * 所有轨道用同一个开始点，声音和画面保持同步。
     */
    static void trim(String src, String outPath, long startMs, long endMs) throws IOException {
        Movie movie = MovieCreator.build(src);
        // The first track with a non-empty sync sample table decides the new start, and the loop
        // stops there; if no track has one, startMs is kept as given.
        for (Track track : movie.getTracks()) {
            long[] sync = track.getSyncSamples();
            if (sync != null && sync.length > 0) {
                startMs = syncTimeBefore(track, startMs);
                break;
            }
        }
        Movie result = new Movie();
        result.setMatrix(movie.getMatrix());
        for (Track track : movie.getTracks()) {
            long scale = track.getTrackMetaData().getTimescale();
            // Milliseconds to track units: at timescale 90000, 2500 ms gives 225000.
            long from = startMs * scale / 1000;
            long to = endMs * scale / 1000;
            long[] durations = track.getSampleDurations();
            // Both indexes default to the sample count. first becomes the first sample starting at
            // or after from; last is the first sample starting at or after to, and it is excluded.
            // With 1000-unit samples, from 2000 and to 5000 give first 2 and last 5, so samples 2
            // to 4 are kept. A track ending before to keeps last at its length, so its tail is
            // included.
            int first = durations.length, last = durations.length;
            long time = 0;
            for (int i = 0; i < durations.length; i++) {
                if (first == durations.length && time >= from) {
                    first = i;
                }
                if (time >= to) {
                    last = i;
                    break;
                }
                time += durations[i];
            }
            // A track with no sample in the range keeps first at the sample count, and this check
            // leaves it out rather than adding it empty.
            if (first < last) {
                result.addTrack(new CroppedTrack(track, first, last));
            }
        }
        // The finally closes the stream even when writing fails; the IOException then reaches
        // startTrim, which reports the failure.
        Container out = new DefaultMp4Builder().build(result);
        FileOutputStream fos = new FileOutputStream(outPath);
        try {
            out.writeContainer(fos.getChannel());
        } finally {
            fos.close();
        }
    }

    /**
     * 不晚于 timeMs 的最后一个关键帧的时间（毫秒）
     */
    private static long syncTimeBefore(Track track, long timeMs) {
        // Arrays.binarySearch needs the sync table in ascending order, which is how MP4 stores it.
        long[] sync = track.getSyncSamples();
        long[] durations = track.getSampleDurations();
        long scale = track.getTrackMetaData().getTimescale();
        long time = 0, found = 0;
        // Walks samples while each one starts at or before timeMs and remembers the last key frame
        // seen. With 33 ms samples and key frames 1, 61 and 121, timeMs 2500 stops the walk before
        // sample 121, which starts at 3960, and returns 1980, the start of sample 61. found starts
        // at 0, so the cut falls back to the start of the file.
        for (int i = 0; i < durations.length && time * 1000 / scale <= timeMs; i++) {
            // 关键帧序号从 1 开始
            if (Arrays.binarySearch(sync, i + 1) >= 0) {
                found = time * 1000 / scale;
            }
            time += durations[i];
        }
        return found;
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        // Read after pausing, so the saved position matches the frame on screen.
        pausePosition = videoView.getCurrentPosition();
    }

    /**
     * 为 true 时，页面回来后回到暂停时的位置
     */
    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && restoreState) {
            // Cleared before seeking, so each setRestoreState(true) causes only one seek.
            restoreState = false;
            videoView.seekTo(pausePosition);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the listener keeps a running trim from calling into a closed screen and makes
        // it delete its output instead.
        videoView.stopPlayback();
        listener = null;
    }
}
