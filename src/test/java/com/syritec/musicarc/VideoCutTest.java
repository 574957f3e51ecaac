/*
 * Drives video trimming end to end: setUp builds a real 4-second MP4 with ffmpeg and lists it in
 * TestHost's media index. The tests then go from the home screen through the picker to
 * VideoTrimmerActivity, check the range rules, and check a file that is not an MP4. Trimming runs
 * in the background, so trim() clicks the finish button and pumps the main looper until the button
 * reads 保存. Outputs are found by newestTrim as the greatest-named trim_ file and measured with
 * ffprobe; both ffmpeg and ffprobe are run by bare name, so they must be on the PATH.
 */
package com.syritec.musicarc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.syritec.musicarc.activity.MainActivity;
import com.syritec.musicarc.activity.trim.VideoTrimmerActivity;
import com.syritec.musicarc.fragment.HomeFragment;
import com.syritec.musicarc.utils.AudioUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Scanner;

/**
 * 视频截取：首页 › 选择器 › 裁剪 › 保存，以及截取范围的规则
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCutTest {
    /**
     * Path of the generated clip in the external storage folder, rebuilt by setUp before every
     * test.
     */
    private String video;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // 4 秒、每秒一个关键帧、带声音的 MP4
        video = new File(Environment.getExternalStorageDirectory(), "clip.mp4").getPath();
        // At rate 25, -g 25 puts a keyframe every second, which rangeRules relies on when a 1.5 s
        // start goes back to 1 s. The sine input supplies the audio stream that the output check
        // expects.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-c:v", "libx264", "-g", "25",
                "-pix_fmt", "yuv420p", "-c:a", "aac", video);
        // Listed as a 4000 ms video, so a query of the video table returns exactly this one row
        // and the picker shows one item.
        TestHost.addMedia(video, "4000", true);
    }

    @Test
    public void cutVideoFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The video-cut tile starts the picker for a result; the shadow only records that start,
        // so the picker is built by hand from the recorded intent.
        main.findViewById(R.id.ll_video_cut).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HomeFragment.REQ_CODE, pick.requestCode);

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_items);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        picker.findViewById(R.id.tv_commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result back to MainActivity as the system would; MainActivity then
        // starts the trimmer with the picked path in the imgPath extra.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent trimIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(video, trimIntent.getStringExtra("imgPath"));

        // 裁剪 1s..3s 后保存：发出扫描广播，退出后文件还在
        ActivityController<VideoTrimmerActivity> c = Robolectric.buildActivity(VideoTrimmerActivity.class, trimIntent).setup();
        File out = trim(c.get(), 1000, 3000);
        // A 1000..3000 ms range must give about 2 s of output, within 0.15 s.
        assertEquals(2.0, duration(out), 0.15);
        // ffprobe prints one codec_type per stream, so the output must hold a video stream
        // followed by an audio stream.
        assertEquals("video\naudio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", out.getPath()));
        TextView finish = (TextView) c.get().findViewById(R.id.finishBtn);
        assertEquals("保存", finish.getText().toString());
        finish.performClick();
        assertEquals("保存到相册成功", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + out.getPath(), scan.getDataString());
        // Closing the trimmer after saving must keep the file; the second run below shows that
        // closing without saving deletes it.
        c.pause().stop().destroy();
        assertTrue(out.exists());

        // 不保存就退出：输出被删除
        c = Robolectric.buildActivity(VideoTrimmerActivity.class, trimIntent).setup();
        File unsaved = trim(c.get(), 1000, 3000);
        c.pause().stop().destroy();
        assertFalse(unsaved.exists());
    }

    @Test
    public void rangeRules() throws Exception {
        ActivityController<VideoTrimmerActivity> c = Robolectric.buildActivity(VideoTrimmerActivity.class,
                new Intent().putExtra("imgPath", video)).setup();
        // 默认范围是整个视频
        SeekBar end = (SeekBar) c.get().findViewById(R.id.sb_end);
        // The end bar's max is the clip length in ms, 4000 within 50, and its progress starts at
        // that max, so the default range covers the whole clip.
        assertEquals(4000, end.getMax(), 50);
        assertEquals(end.getMax(), end.getProgress());
        // 开始不早于结束：不裁剪
        ((SeekBar) c.get().findViewById(R.id.sb_start)).setProgress(3000);
        // Equal start and end (3000..3000) is refused before any trimming, so no trim_ file
        // appears.
        end.setProgress(3000);
        c.get().findViewById(R.id.finishBtn).performClick();
        assertEquals("开始时间须早于结束时间！", ShadowToast.getTextOfLatestToast());
        assertNull(newestTrim());
        // 开始退到之前的关键帧：1.5s..3s 截出 1s..3s
        assertEquals(2.0, duration(trim(c.get(), 1500, 3000)), 0.15);
        c.pause().stop().destroy();
    }

    @Test
    public void notAnMp4() throws Exception {
        File bad = new File(Environment.getExternalStorageDirectory(), "bad.mp4");
        FileWriter w = new FileWriter(bad);
        w.write("not a video");
        w.close();
        ActivityController<VideoTrimmerActivity> c = Robolectric.buildActivity(VideoTrimmerActivity.class,
                new Intent().putExtra("imgPath", bad.getPath())).setup();
        // An unreadable file is reported as soon as the trimmer opens; finishing then gives the
        // start-before-end message, and no output is written.
        assertEquals("视频文件错误！", ShadowToast.getTextOfLatestToast());
        c.get().findViewById(R.id.finishBtn).performClick();
        assertEquals("开始时间须早于结束时间！", ShadowToast.getTextOfLatestToast());
        assertNull(newestTrim());
    }

    /** 设范围、点完成，等后台裁剪结束（按钮变成 保存），返回输出文件 */
    private File trim(VideoTrimmerActivity a, int start, int end) throws Exception {
        ((SeekBar) a.findViewById(R.id.sb_start)).setProgress(start);
        ((SeekBar) a.findViewById(R.id.sb_end)).setProgress(end);
        TextView finish = (TextView) a.findViewById(R.id.finishBtn);
        finish.performClick();
        // Waits up to 300 rounds of 50 ms, about 15 s, for the background trim. Each round idles
        // the main looper so that work posted there can run and change the button text.
        for (int i = 0; i < 300 && !"保存".contentEquals(finish.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the loop ran out before the button changed, the latest toast differs and the test
        // fails here rather than returning some older file.
        assertEquals("视频裁剪完成！", ShadowToast.getTextOfLatestToast());
        return newestTrim();
    }

    /**
     * Takes the trim_ file with the greatest name in string order as the newest; returns null when
     * the folder is missing or holds no trim_ file.
     */
    private static File newestTrim() {
        File newest = null;
        // listFiles gives null for a folder that does not exist, which the loop below treats as an
        // empty folder.
        File[] files = new File(AudioUtils.getFilePath("")).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().startsWith("trim_") && (newest == null || f.getName().compareTo(newest.getName()) > 0)) {
                newest = f;
            }
        }
        return newest;
    }

    /**
     * ffprobe prints the container duration in seconds, for example 2.000000 for a 2 s cut, which
     * is parsed as a double.
     */
    private static double duration(File f) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", f.getPath()));
    }

    /**
     * Runs a command with stderr merged into stdout. The \A delimiter reads all output as one
     * token, which is trimmed, or "" when there is none. A nonzero exit code fails the test, with
     * that output as the message.
     */
    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        Scanner s = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A");
        String out = s.hasNext() ? s.next().trim() : "";
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
