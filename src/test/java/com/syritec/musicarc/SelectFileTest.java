/*
 * Tests SelectFileActivity, which lists files of a type code from the QQ and WeiXin folders that
 * FileUtils reports. setUp creates a.pdf in a QQ subfolder, b.pdf in the WeiXin folder and c.txt
 * in the QQ folder, and registers the test on the default EventBus so that posted String events
 * land in posted. The "page" extra decides what a pick does: "tansform" posts the path and
 * finishes, while "home" opens TansformActivity with the path. Other tests cover the source menu,
 * clearing the search field, the row counts for each type code, and the empty view.
 */
package com.syritec.musicarc;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syritec.musicarc.activity.SelectFileActivity;
import com.syritec.musicarc.activity.TansformActivity;
import com.syritec.musicarc.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectFileTest {
    /**
     * Collects every String posted on the EventBus while a test runs.
     */
    private final List<String> posted = new ArrayList<>();
    private String qqPdf, wxPdf;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        qqPdf = touch(FileUtils.getQQPath() + "/sub/a.pdf");
        wxPdf = touch(FileUtils.getWeiXinPath() + "/b.pdf");
        touch(FileUtils.getQQPath() + "/c.txt");
        // Registers only after the files exist; tearDown unregisters, so the default bus does not
        // keep this instance after the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(String msg) {
        posted.add(msg);
    }

    private static String touch(String path) throws Exception {
        // Creates missing parent folders and an empty file, and returns the absolute path that the
        // posted message is compared against.
        File f = new File(path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f.getAbsolutePath();
    }

    private static SelectFileActivity start(String type, String page) {
        Intent intent = new Intent().putExtra("type", type).putExtra("page", page);
        return Robolectric.buildActivity(SelectFileActivity.class, intent).setup().get();
    }

    private static RecyclerView list(SelectFileActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Idles the main looper first, so rows posted there are in the adapter; the layout at
        // 480x800 then binds the visible rows.
        ShadowLooper.idleMainLooper();
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    @Test
    public void pickPostsPathAndCloses() {
        SelectFileActivity a = start("pw", "tansform");
        RecyclerView rv = list(a);
        // Only the two pdf files are listed, including a.pdf from a subfolder, so the scan goes
        // into subfolders.
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("a.pdf", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // An empty file shows a size of 0.0KB.
        assertEquals("0.0KB", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
        row.performClick();
        // The pick posts "path:" followed by the absolute path.
        assertEquals("[path:" + qqPdf + "]", posted.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void homePickOpensTansform() {
        SelectFileActivity a = start("pw", "home");
        RecyclerView rv = list(a);
        // a row reused for a file that is gone shows that file, not the row's last one
        new File(wxPdf).delete();
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(row, 1);
        assertEquals("b.pdf", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        row.itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TansformActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(wxPdf, next.getStringExtra("path"));
    }

    @Test
    public void menuRescansAndDeleteClears() {
        SelectFileActivity a = start("pw", "tansform");
        View more = a.findViewById(R.id.ll_more);
        RecyclerView rv = list(a);
        // tv_right shows the menu; choosing a source hides it again and lists only that source's
        // files.
        a.findViewById(R.id.tv_right).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        a.findViewById(R.id.tv_wx_file).performClick();
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(1, rv.getAdapter().getItemCount());
        a.findViewById(R.id.tv_qq_file).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        a.findViewById(R.id.tv_all_file).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());

        EditText et = a.findViewById(R.id.et_content);
        et.setText("abc");
        // iv_delete empties the search field.
        a.findViewById(R.id.iv_delete).performClick();
        assertEquals("", et.getText().toString());
    }

    @Test
    public void typeCodesPickExtensions() throws Exception {
        String qq = FileUtils.getQQPath() + "/";
        // Adds eight files beside the pdfs and c.txt; c.DOCX has an upper-case extension.
        for (String n : new String[]{"b.doc", "c.DOCX", "d.xls", "e.xlsx", "f.ppt", "g.png", "h.jpg", "i.jpeg"}) {
            touch(qq + n);
        }
        String[] types = {"pw", "pe", "pt", "pi", "wp", "ep", "tp", "ip"};
        // The expected row counts for each type code, in the same order as types.
        int[] counts = {2, 2, 2, 2, 2, 2, 1, 3};
        for (int i = 0; i < types.length; i++) {
            RecyclerView rv = start(types[i], "home").findViewById(R.id.recycler_view);
            assertEquals(types[i], counts[i], rv.getAdapter().getItemCount());
        }
        // 未知类型与空目录: 显示无数据
        SelectFileActivity a = start("xx", "home");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_data).getVisibility());
        // With nothing to list, the list container is gone and the no-data view shows.
        assertEquals(View.GONE, a.findViewById(R.id.rl_recycler_view).getVisibility());
    }
}
