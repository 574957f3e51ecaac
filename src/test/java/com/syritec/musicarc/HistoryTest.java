/*
 * Drives the 已转换 (history) tab of a freshly started MainActivity over FileBean rows that the test
 * writes through DbManager. add() inserts rows with the same fixed time, and openHistory() starts
 * the activity, so rows must be added first. row() lays the list out again on every call, so rows
 * reflect the adapter after each action, and tap() and answerDialog() idle the main looper so the
 * list and dialogs update. The tests cover mp3-only filtering, newest-first order, the play and
 * share intents, rename, delete and the empty view.
 */
package com.syritec.musicarc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syritec.musicarc.activity.MainActivity;
import com.syritec.musicarc.bean.FileBean;
import com.syritec.musicarc.db.DbManager;
import com.syritec.musicarc.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 已转换 tab from the app's start: list order, mp3 filter, rename, delete, play and share.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private DbManager db;
    private MainActivity main;

    @Before
    public void setUp() {
        TestHost.setUp();
        db = new DbManager(MusicApplication.getContext());
    }

    /**
     * Every row gets the same time, so the list order here comes from insertion order alone.
     */
    private void add(String name) {
        FileBean bean = new FileBean();
        bean.setFilePath(Environment.getExternalStorageDirectory() + "/SoundTransition/" + name);
        bean.setTime("2024/01/01 10:00");
        db.insertFileBean(bean);
    }

    /**
     * Builds a new MainActivity, switches to the history tab and idles, so the fragment has loaded
     * its list.
     */
    private RecyclerView openHistory() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_history).performClick();
        idle();
        return main.findViewById(R.id.recycler_view);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(RecyclerView list, int pos) {
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        // getChildAt takes a child index, which matches the adapter position here because the list
        // starts at the top.
        return list.getChildAt(pos);
    }

    private String name(RecyclerView list, int pos) {
        return ((TextView) row(list, pos).findViewById(R.id.tv_name)).getText().toString();
    }

    private void tap(RecyclerView list, int pos, int id) {
        row(list, pos).findViewById(id).performClick();
        idle();
    }

    /**
     * Answers the latest AlertDialog through its positive button; null leaves the dialog's view
     * untouched, as for the delete confirmation.
     */
    private void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void historyTab_listsMp3NewestFirst_andActsOnRows() {
        add("old.mp3");
        add("other.wav");
        add("new.mp3");
        RecyclerView list = openHistory();
        // other.wav is filtered out, so two of the three rows are shown.
        assertEquals(2, list.getAdapter().getItemCount());
        // new.mp3 was added last and comes first.
        assertEquals("new.mp3", name(list, 0));
        assertEquals("old.mp3", name(list, 1));

        // 播放: a view intent on the file provider's content Uri
        tap(list, 0, R.id.tv_play);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content", play.getData().getScheme());
        assertEquals("com.syritec.musicarc.fileprovider", play.getData().getAuthority());
        // The read grant lets the receiving app open the content Uri.
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // 分享: the chooser around a send intent
        tap(list, 0, R.id.tv_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // 重命名: an empty name changes nothing, a name is stored with .mp3
        tap(list, 0, R.id.tv_edit);
        answerDialog("");
        assertEquals("new.mp3", name(list, 0));
        tap(list, 0, R.id.tv_edit);
        answerDialog("song");
        assertEquals("song.mp3", name(list, 0));
        // Database rows keep insertion order, so index 2 is the renamed new.mp3.
        assertEquals("song.mp3", db.getFileBeans().get(2).getFileName());

        // 删除: confirm removes the row
        tap(list, 0, R.id.tv_delete);
        answerDialog(null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("old.mp3", name(list, 0));
        // The deleted row leaves old.mp3 and the unlisted other.wav in the database.
        assertEquals(2, db.getFileBeans().size());
    }

    @Test
    public void updateTimeReadsIsoTimestamps() {
        // 360500 ms is 6 minutes and half a second; the extra half second keeps the value past the
        // six-minute mark while the test runs.
        String sixMinutesAgo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - 360500));
        assertEquals(6, DateUtils.getUpdateTime(sixMinutesAgo + "+08:00"));
    }

    @Test
    public void historyTab_withoutMp3_showsEmptyView() {
        add("other.wav");
        RecyclerView list = openHistory();
        // With no mp3 rows, the empty view replaces the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
