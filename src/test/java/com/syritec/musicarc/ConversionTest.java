/*
 * Drives the app's conversion screens under Robolectric on real media files that the ffmpeg and
 * ffprobe command-line tools create and measure. setUp makes the my.music folder and a started
 * MainActivity. media() writes files there and registers them through TestHost, home() and list()
 * open the file picker and pick a row, and convert() runs the job and returns the result path.
 * next() takes the next started intent off the application's queue, so the steps must be called in
 * the order the screens open. Further tests call AndroidAudioConverter, PlayerUtils and
 * MusicCutPopupWindow directly for their failure, state and range rules.
 */
package com.syritec.musicarc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syritec.musicarc.activity.MainActivity;
import com.syritec.musicarc.activity.MusicARCActivity;
import com.syritec.musicarc.activity.SelectActivity;
import com.syritec.musicarc.activity.SuccessActivity;
import com.syritec.musicarc.activity.TansformActivity;
import com.syritec.musicarc.db.DbManager;
import com.syritec.musicarc.service.AndroidAudioConverter;
import com.syritec.musicarc.service.callback.IConvertCallback;
import com.syritec.musicarc.service.model.AudioFormat;
import com.syritec.musicarc.utils.AudioUtils;
import com.syritec.musicarc.utils.Contants;
import com.syritec.musicarc.utils.PlayerUtils;
import com.syritec.musicarc.view.MusicCutPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackendStub;

/** The conversion jobs from the home page to the result screen, on small files made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    /**
     * Folder on shadow external storage that media() writes into; setUp creates it again for each
     * test.
     */
    private File dir;
    private MainActivity main;

    @Before
    public void setUp() {
        TestHost.setUp();
        dir = new File(Environment.getExternalStorageDirectory(), "my.music");
        dir.mkdirs();
        // setup() takes the activity through create, start and resume, so its views can be clicked
        // at once.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs an external command with stderr merged into stdout, so a failing command's output
     * becomes the assertion message; the output is read in full before waitFor, so a full pipe
     * cannot block the process.
     */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** A tone of the given seconds (with a picture track when the name ends in .mp4), listed in the media index. */
    private File media(String name, int sec) throws Exception {
        File f = new File(dir, name);
        // For sec = 3 this gives the lavfi source "sine=frequency=440:duration=3".
        String tone = "sine=frequency=440:duration=" + sec;
        if (name.endsWith(".mp4")) {
            // An .mp4 also gets a 64x64 red video input, and -shortest cuts both streams to the
            // shorter one, giving mpeg4 video with aac audio.
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", tone, "-f", "lavfi", "-i",
                    "color=c=red:s=64x64:d=" + sec, "-shortest", "-c:v", "mpeg4", "-c:a", "aac", f.getPath());
        } else {
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", tone, f.getPath());
        }
        // The duration is registered as a millisecond string (3 becomes "3000"), and the last
        // argument is true only for .mp4 names.
        TestHost.addMedia(f.getPath(), sec * 1000 + "", name.endsWith(".mp4"));
        return f;
    }

    static double seconds(String path) throws Exception {
        // csv=p=0 makes ffprobe print just the bare duration in seconds, which is then parsed as a
        // double.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    static <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each call takes one; the
        // activity is then built with that intent, so its extras reach it.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Taps the home entry and returns the SelectActivity it opens. */
    private SelectActivity home(int entry) {
        main.findViewById(entry).performClick();
        return next(SelectActivity.class);
    }

    /** Names listed by SelectActivity; taps the one called pick. */
    static String list(SelectActivity select, String pick) {
        RecyclerView rv = select.findViewById(R.id.recycler_view);
        // The RecyclerView binds view holders only after measure and layout; without them
        // findViewHolderForAdapterPosition returns null.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            String name = ((TextView) vh.itemView.findViewById(R.id.tv_name)).getText().toString();
            names.append(name).append(' ');
            // Every row's name is still collected, so the result lists all rows in adapter order,
            // joined by single spaces.
            if (name.equals(pick)) {
                vh.itemView.findViewById(R.id.rl_top).performClick();
            }
        }
        return names.toString().trim();
    }

    /** OK on the picked file, 开始转换, then waits for SuccessActivity; returns its path. */
    static String convert(SelectActivity select) throws Exception {
        select.findViewById(R.id.tv_ok).performClick();
        next(TansformActivity.class).findViewById(R.id.bt_ok).performClick();
        // Polls up to 300 times with a 50 ms sleep, about 15 s in all, idling the main looper so
        // that work posted back from the converter runs.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // peek leaves the intent queued, so a later next(SuccessActivity.class) can still open
            // the result screen.
            Intent it = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (it != null) {
                assertEquals(SuccessActivity.class.getName(), it.getComponent().getClassName());
                return it.getStringExtra("path");
            }
            Thread.sleep(50);
        }
        fail("no result");
        // Never reached after fail; it is there only so the method compiles.
        return null;
    }

    @Test
    public void extractMp3_convertsTheWavAndRefusesZeroDuration() throws Exception {
        File wav = media("tone.wav", 3);
        media("song.mp3", 2);
        // Registers empty.wav with duration "0" without creating a file, to reach the
        // zero-duration check.
        TestHost.addMedia(new File(dir, "empty.wav").getPath(), "0", false);
        SelectActivity select = home(R.id.ll_get_mp3);
        // song.mp3 is absent from this list, so this home entry does not list .mp3 files.
        assertEquals("tone.wav empty.wav", list(select, "empty.wav"));
        select.findViewById(R.id.tv_ok).performClick();
        // OK on a zero-duration pick shows this toast instead of opening the conversion screen.
        assertEquals("文件错误！", ShadowToast.getTextOfLatestToast());
        list(select, "tone.wav");
        select.findViewById(R.id.tv_play).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        String out = convert(select);
        // The result is written beside the input, with the extension changed to .mp3.
        assertEquals(wav.getPath().replace(".wav", ".mp3"), out);
        // Allows 0.15 s of difference around the 3 s tone.
        assertEquals(3.0, seconds(out), 0.15);
        assertEquals(out, new DbManager(main).getFileBeans().get(0).getFilePath());
        main.findViewById(R.id.tv_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The history tab lists this one converted file.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Still queued because convert() only peeked at it.
        SuccessActivity success = next(SuccessActivity.class);
        success.findViewById(R.id.bt_check).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(success).getNextStartedActivity().getAction());
        // With the output file deleted, sharing from the result screen reports the file as
        // missing.
        new File(out).delete();
        success.findViewById(R.id.tv_share).performClick();
        assertEquals("文件不存在！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicArc_listsOnlyTheChosenFormat() throws Exception {
        media("a.wav", 2);
        File m4a = media("b.m4a", 2);
        main.findViewById(R.id.ll_music_arc).performClick();
        next(MusicARCActivity.class).findViewById(R.id.tv_m4a).performClick();
        SelectActivity select = next(SelectActivity.class);
        // a.wav is not listed once the m4a format is chosen.
        assertEquals("b.m4a", list(select, "b.m4a"));
        String out = convert(select);
        assertEquals(m4a.getPath().replace(".m4a", ".mp3"), out);
        assertEquals(2.0, seconds(out), 0.15);
        // The click report reaches BackendStub asynchronously, so this polls for up to about 5 s.
        for (int i = 0; i < 100 && !BackendStub.clicks().contains(Contants.report_event_button_m4a); i++) {
            Thread.sleep(50);
        }
        assertTrue(BackendStub.clicks().contains(Contants.report_event_button_m4a));
    }

    @Test
    public void videoToMp3_splitsAndConverts() throws Exception {
        media("clip.mp4", 3);
        SelectActivity select = home(R.id.ll_get_in_video);
        assertEquals("clip.mp4", list(select, "clip.mp4"));
        String out = convert(select);
        // Video results go under AudioUtils.getFilePath(""), and the intermediate .aac file must
        // not remain beside the .mp3.
        assertTrue(out, out.startsWith(AudioUtils.getFilePath("")) && out.endsWith(".mp3"));
        assertEquals(3.0, seconds(out), 0.15);
        assertFalse(new File(out.replace(".mp3", ".aac")).exists());

        // a video without a picture track fails at once, with the dialog closed
        File voice = new File(dir, "voice.mp4");
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:a", "aac", voice.getPath());
        // Registered as a video although the file has only an audio track.
        TestHost.addMedia(voice.getPath(), "2000", true);
        select = home(R.id.ll_get_in_video);
        list(select, "voice.mp4");
        select.findViewById(R.id.tv_ok).performClick();
        // Resets the toasts so that the assertion below sees only the toast from this click.
        ShadowToast.reset();
        next(TansformActivity.class).findViewById(R.id.bt_ok).performClick();
        assertEquals("转换失败", ShadowToast.getTextOfLatestToast());
        // The progress dialog has to be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Robolectric's extractor leaves the buffer's position after the data it read; Android's sets
     * position and limit around it (API 21+), which clipMp3 relies on.
     */
    @Implements(MediaExtractor.class)
    public static class AndroidBufferMediaExtractor extends ShadowMediaExtractor {
        /**
         * With offset 0 and n = 4096, the buffer ends with position 0 and limit 4096, framing
         * exactly the bytes read; when n <= 0 the buffer is left as it is.
         */
        @Implementation
        @Override
        protected int readSampleData(ByteBuffer byteBuf, int offset) {
            int n = super.readSampleData(byteBuf, offset);
            if (n > 0) {
                byteBuf.limit(offset + n).position(offset);
            }
            return n;
        }
    }

    @Test
    @Config(shadows = AndroidBufferMediaExtractor.class)
    public void cutMp3_needsARangeThenClipsTheExtractorSamples() throws Exception {
        File mp3 = media("song.mp3", 3);
        SelectActivity select = home(R.id.ll_mp3cut);
        list(select, "song.mp3");
        select.findViewById(R.id.tv_ok).performClick();
        TansformActivity t = next(TansformActivity.class);
        // OK before a range is chosen is refused with a toast.
        t.findViewById(R.id.bt_ok).performClick();
        assertEquals("请选择截取范围！", ShadowToast.getTextOfLatestToast());
        // cancelling the window, or OK on the whole track, chooses no range
        for (int button : new int[]{R.id.tv_cancle, R.id.tv_ok}) {
            t.findViewById(R.id.rl_cut).performClick();
            // Clicks the given button in the popup that was just opened.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
            ShadowToast.reset();
            t.findViewById(R.id.bt_ok).performClick();
            assertEquals("请选择截取范围！", ShadowToast.getTextOfLatestToast());
        }

        t.findViewById(R.id.rl_cut).performClick();
        MusicCutPopupWindow pop = (MusicCutPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((SeekBar) pop.getContentView().findViewById(R.id.sb_start)).setProgress(1);
        ((SeekBar) pop.getContentView().findViewById(R.id.sb_end)).setProgress(2);
        pop.getContentView().findViewById(R.id.tv_ok).performClick();
        // Progress values 1 and 2 appear as 00:01-00:02, so the bars count in seconds.
        assertEquals("00:01-00:02", ((TextView) t.findViewById(R.id.tv_cut_time)).getText().toString());

        // Registers 300 KiB of the byte 7 as the path's only extractor track, described as MPEG
        // audio at 44100 Hz mono.
        byte[] samples = new byte[300 * 1024];
        Arrays.fill(samples, (byte) 7);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1), samples);
        t.findViewById(R.id.bt_ok).performClick();
        // No polling is needed here: SuccessActivity is already queued when the click returns.
        String out = next(SuccessActivity.class).getIntent().getStringExtra("path");
        assertTrue(out, new File(out).getName().matches("new\\d+\\.mp3"));
        // The written file must equal the registered sample bytes exactly.
        assertTrue(Arrays.equals(samples, Files.readAllBytes(new File(out).toPath())));
    }

    @Test
    public void converter_failsOnMissingInputAndOnProgramError() throws Exception {
        File bad = new File(dir, "bad.wav");
        // A file whose content is text, which ffmpeg cannot decode.
        Files.write(bad.toPath(), "not audio".getBytes());
        assertTrue(failure(new File(dir, "none.wav")).contains("missing"));
        assertTrue(failure(bad).contains("ffmpeg exited"));
    }

    private String failure(File in) throws Exception {
        // A one-element array lets the anonymous callback store its result; it stays null until a
        // callback runs.
        final String[] msg = new String[1];
        AndroidAudioConverter.with(main).setFile(in).setFormat(AudioFormat.MP3).setCallback(new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                msg[0] = "success";
            }

            @Override
            public void onFailure(Exception error) {
                msg[0] = error.getMessage();
            }
        }).convert();
        // Waits up to 200 times 50 ms, idling the main looper so that callbacks posted there run,
        // and returns null if none arrives.
        for (int i = 0; i < 200 && msg[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return msg[0];
    }

    /** The player behind the result screen, whose player fails on a wrong call as a device's does. */
    @Test
    public void player_stopReleasesAndNothingSpinsThrowsOrHangs() throws Exception {
        // Every MediaPlayer created from here on emulates a device's handling of calls made in the
        // wrong state.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        final String path = media("p.mp3", 2).getPath();
        // Gives the file a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        final PlayerUtils player = new PlayerUtils();
        player.StartPlay(main, path, (PlayerUtils.OnCompletionListener) null);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the private mediaPlayer field by reflection to check the player's state.
        Field field = PlayerUtils.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer first = (MediaPlayer) field.get(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        // resumed without a seek bar: no progress thread
        player.PausePlay(main);
        player.onStart();
        Thread.sleep(200);
        // After 200 ms, no thread may have a frame in PlayerUtils; startsWith also matches its
        // nested classes.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                assertFalse(frame.getClassName().startsWith(PlayerUtils.class.getName()));
            }
        }
        // stop while paused releases the player
        player.PausePlay(main);
        player.StopPlay(main);
        // END is the state of a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // a drag on the seek bar after stop does nothing
        SeekBar bar = new SeekBar(main);
        player.StartPlay(main, path, bar, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        player.StopPlay(main);
        // Must return without throwing once the player has been stopped.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        // a plain file where the recorder folder would be does not hang the start
        new File(Environment.getExternalStorageDirectory(), "SoundRecorder").createNewFile();
        // Runs on a daemon thread so that a hang cannot keep the JVM alive; join waits up to 5 s
        // before the liveness check.
        Thread start = new Thread(new Runnable() {
            @Override
            public void run() {
                player.StartPlay(main, path, (PlayerUtils.OnCompletionListener) null);
            }
        });
        start.setDaemon(true);
        start.start();
        start.join(5000);
        assertFalse(start.isAlive());
    }

    @Test
    public void cutPopup_wholeTrackFirstAndStartBeforeEnd() {
        // Holds start, end and the cancel count; -9 marks a value the callback has not set.
        final int[] got = {-9, -9, 0};
        MusicCutPopupWindow.OnClick cb = new MusicCutPopupWindow.OnClick() {
            @Override
            public void onClick(int start, int end) {
                got[0] = start;
                got[1] = end;
            }

            @Override
            public void OnCancleClick() {
                got[2]++;
            }
        };
        // With -1, -1 and a 2500 ms track, OK reports the whole track as 0 to 3, so the half
        // second here is rounded up.
        MusicCutPopupWindow pop = new MusicCutPopupWindow(main, -1, -1, cb);
        pop.setMusicInfo("a.mp3", 2500);
        View v = pop.getContentView();
        assertEquals("a.mp3", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
        v.findViewById(R.id.tv_ok).performClick();
        assertArrayEquals(new int[]{0, 3, 0}, got);
        ((SeekBar) v.findViewById(R.id.sb_start)).setProgress(3);
        got[0] = -9;
        v.findViewById(R.id.tv_ok).performClick();
        assertEquals(-9, got[0]);
        assertEquals("开始时间须早于结束时间！", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.tv_cancle).performClick();
        assertEquals(1, got[2]);

        // A preset range of 1 to 2 is reported as it stands, and the cancel count stays at 1.
        pop = new MusicCutPopupWindow(main, 1, 2, cb);
        pop.setMusicInfo("a.mp3", 5000);
        pop.getContentView().findViewById(R.id.tv_ok).performClick();
        assertArrayEquals(new int[]{1, 2, 1}, got);
    }
}
