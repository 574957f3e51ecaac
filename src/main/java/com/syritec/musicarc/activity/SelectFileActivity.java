/*
 * Lists files of one document or image kind from the QQ and WeChat folders so the user can pick
 * one, then either opens TansformActivity or posts the path on EventBus and closes. The intent
 * extra "type" picks the extensions and "page" decides what a tap does. initFiles only appends
 * matches to fileBeans, the list the adapter shows, so any scan meant to replace the list clears
 * it first. After scanning, the list size decides whether the empty view or the list is shown. A
 * menu lets the user rescan only WeChat, only QQ, or the whole external storage.
 */
package com.syritec.musicarc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritec.musicarc.R;
import com.syritec.musicarc.adapter.SelectFileListAdapter;
import com.syritec.musicarc.base.BaseActivity;
import com.syritec.musicarc.bean.FileBean;
import com.syritec.musicarc.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectFileActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * The same list instance is handed to the adapter, so scans fill it in place instead of
     * replacing it, and the tap handler reads the row at the adapter position.
     */
    private List<FileBean> fileBeans = new ArrayList<>();
    private SelectFileListAdapter selectFileListAdapter;
    /**
     * Extensions passed to FileUtils.getFiles. initFiles sets them from the type code and keeps
     * the previous ones when a code matches no branch.
     */
    private String[] mTypes;
    private RelativeLayout rl_recycler_view, rl_back;
    private LinearLayout ll_no_data;
    private TextView tv_right, tv_wx_file, tv_qq_file, tv_all_file;
    private EditText et_content;
    private ImageView iv_delete;
    private LinearLayout ll_more;
    /**
     * mType is the intent's type code, reused by every rescan. mPage selects the tap behaviour.
     */
    private String mType, mPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_file;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rl_recycler_view = findViewById(R.id.rl_recycler_view);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        tv_right = findViewById(R.id.tv_right);
        ll_no_data = findViewById(R.id.ll_no_data);
        ll_more = findViewById(R.id.ll_more);
        tv_wx_file = findViewById(R.id.tv_wx_file);
        tv_qq_file = findViewById(R.id.tv_qq_file);
        tv_all_file = findViewById(R.id.tv_all_file);
        et_content = findViewById(R.id.et_content);
        iv_delete = findViewById(R.id.iv_delete);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectFileListAdapter = new SelectFileListAdapter(this, fileBeans);
        mRecyclerView.setAdapter(selectFileListAdapter);
        selectFileListAdapter.setOnSelect(new SelectFileListAdapter.OnSelect() {
            @Override
            public void onSelect(int pos) {
                // From "home" the chosen file opens the conversion screen with its path, its
                // FileBean type and the type code. From "tansform" the path goes back as the
                // EventBus string "path:" plus the file path, and this screen closes. Any other
                // page value ignores the tap.
                if (mPage.equals("home")) {
                    Intent intent = new Intent(SelectFileActivity.this, TansformActivity.class);
                    intent.putExtra("path", fileBeans.get(pos).getFilePath());
                    intent.putExtra("filetype", fileBeans.get(pos).getType());
                    intent.putExtra("type", mType);
                    startActivity(intent);
                } else if (mPage.equals("tansform")) {
                    EventBus.getDefault().post("path:" + fileBeans.get(pos).getFilePath());
                    finish();
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Both extras are read before scanning, since initFiles needs mType to choose the
        // extensions.
        if (getIntent() != null) {
            mType = getIntent().getStringExtra("type");
            mPage = getIntent().getStringExtra("page");
        }
        // Both folders are scanned into the same list with no clear in between, so QQ results come
        // first and WeChat results follow.
        initFiles(FileUtils.getQQPath(), mType);
        initFiles(FileUtils.getWeiXinPath(), mType);
        // This check runs after both scans, so it overrides the empty view that initFiles may have
        // shown for a missing first folder.
        if (fileBeans.size() > 0) {
            ll_no_data.setVisibility(View.GONE);
            rl_recycler_view.setVisibility(View.VISIBLE);
            selectFileListAdapter.notifyDataSetChanged();
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
            rl_recycler_view.setVisibility(View.GONE);
        }
    }

    private void initFiles(String path, String type) {
        FileUtils.clearFiles();
        // An unknown type keeps the previously chosen extensions
        if (type.equals("pw") || type.equals("pe") || type.equals("pt") || type.equals("pi")) {
            // Codes pw, pe, pt and pi all list PDFs. For example, "wp" lists doc and docx, and
            // "ip" lists png, jpg and jpeg.
            mTypes = new String[]{"pdf"};
        } else if (type.equals("wp")) {
            mTypes = new String[]{"doc", "docx"};
        } else if (type.equals("ep")) {
            mTypes = new String[]{"xls", "xlsx"};
        } else if (type.equals("tp")) {
            mTypes = new String[]{"ppt"};
        } else if (type.equals("ip")) {
            mTypes = new String[]{"png", "jpg", "jpeg"};
        }

        File appDir = new File(path);
        // File.listFiles returns null when the path is not a readable directory, so that case
        // takes the empty branch instead of scanning.
        if (appDir.exists() && appDir.listFiles() != null) {
            // This appends and never replaces, so callers that want a fresh list clear fileBeans
            // first.
            fileBeans.addAll(FileUtils.getFiles(appDir.getAbsolutePath(), mTypes));
            Log.i("transform", "files=" + fileBeans.toString());
        } else {
            // This only shows the empty view. Callers re-check the list size afterwards and may
            // switch back to the list.
            ll_no_data.setVisibility(View.VISIBLE);
            rl_recycler_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAction() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the source menu between shown and hidden.
                if (ll_more.getVisibility() == View.VISIBLE) {
                    ll_more.setVisibility(View.GONE);
                } else {
                    ll_more.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_wx_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.GONE);
                // The list is cleared before rescanning because initFiles only appends. The QQ and
                // all-files handlers follow the same pattern.
                fileBeans.clear();
                initFiles(FileUtils.getWeiXinPath(), mType);
                if (fileBeans.size() > 0) {
                    ll_no_data.setVisibility(View.GONE);
                    rl_recycler_view.setVisibility(View.VISIBLE);
                    // The adapter is notified only when rows exist. With none, the recycler is
                    // hidden, so stale rows are not seen.
                    selectFileListAdapter.notifyDataSetChanged();
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                    rl_recycler_view.setVisibility(View.GONE);
                }
            }
        });

        tv_qq_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.GONE);
                fileBeans.clear();
                initFiles(FileUtils.getQQPath(), mType);
                if (fileBeans.size() > 0) {
                    ll_no_data.setVisibility(View.GONE);
                    rl_recycler_view.setVisibility(View.VISIBLE);
                    selectFileListAdapter.notifyDataSetChanged();
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                    rl_recycler_view.setVisibility(View.GONE);
                }
            }
        });

        tv_all_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.GONE);
                fileBeans.clear();
                // Scans the external storage root. The code "pdf" matches no branch in initFiles,
                // so this scan reuses the extensions of the last scan; after opening with "wp",
                // for example, it lists doc and docx files.
                initFiles(Environment.getExternalStorageDirectory().getAbsolutePath(), "pdf");
                if (fileBeans.size() > 0) {
                    ll_no_data.setVisibility(View.GONE);
                    rl_recycler_view.setVisibility(View.VISIBLE);
                    selectFileListAdapter.notifyDataSetChanged();
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                    rl_recycler_view.setVisibility(View.GONE);
                }
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the search field.
                et_content.setText("");
            }
        });

        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs.
                return false;
            }
        });

    }


}
