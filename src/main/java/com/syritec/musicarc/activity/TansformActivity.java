/*
 * Turns a chosen audio or video file into an MP3, optionally trimmed, then records it and opens
 * SuccessActivity. The intent gives the source path, "audio" or "video" as the type, and the
 * length in milliseconds as the duration. The cut window stores a range in whole seconds in
 * cut_start and cut_end, with -1 meaning none. isCut says whether the last confirmed range is
 * shorter than the file, and transition reads both. Plain MP3 sources are only clipped, other
 * audio is first converted by AudioUtils.convert, and video first has its audio split into an AAC
 * file. Each success inserts a FileBean, posts "success" on EventBus and finishes.
 */
package com.syritec.musicarc.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritec.musicarc.R;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.base.BaseActivity;
import com.syritec.musicarc.bean.FileBean;
import com.syritec.musicarc.db.DbManager;
import com.syritec.musicarc.utils.AudioUtils;
import com.syritec.musicarc.utils.Contants;
import com.syritec.musicarc.utils.DateUtils;
import com.syritec.musicarc.utils.ToastUtil;
import com.syritec.musicarc.view.MusicCutPopupWindow;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class TansformActivity extends BaseActivity {
    /**
     * mDuration is the source length in milliseconds, kept as text and parsed again wherever it is
     * needed.
     */
    private String mType, mDuration, mPath;
    String type;
    private DbManager dbManager;
    private RelativeLayout rl_back, rl_cut;
    private Button bt_ok;
    private TextView tv_cut_time;
    /**
     * Cut bounds in seconds, -1 until a range shorter than the file is chosen. They are multiplied
     * by 1000 before being passed to clipMp3.
     */
    private int cut_start = -1, cut_end = -1;
    private ProgressDialog progressDialog;
    private Context mContext;
    private MusicCutPopupWindow musicCutPopupWindow;
    private LinearLayout ll_root;
    /**
     * True only while the confirmed range differs from the full length. Each successful output
     * resets it.
     */
    private boolean isCut = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transform;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bt_ok = findViewById(R.id.bt_ok);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        ll_root = findViewById(R.id.ll_root);
        dbManager = new DbManager(this);
        if (getIntent() != null) {
            mPath = getIntent().getStringExtra("path");
            mType = getIntent().getStringExtra("type");
            mDuration = getIntent().getStringExtra("duration");
            type = getIntent().getStringExtra("mode");
        }
        AudioUtils.initFile();
        mContext = this;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提取...");
        progressDialog.setCancelable(true);

        rl_cut = findViewById(R.id.rl_cut);
        tv_cut_time = findViewById(R.id.tv_cut_time);

    }

    @Override
    protected void initData() {
        // The label starts at the full range. Duration must parse as a long, and timeParse takes
        // milliseconds here. The cut handler compares the label with this exact string to tell
        // that no range is set.
        tv_cut_time.setText("00:00-" + AudioUtils.timeParse(Long.parseLong(mDuration)));
    }

    @Override
    protected void initAction() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transition();
            }
        });
        rl_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full range shown: open the cut window without a preset range
                if (tv_cut_time.getText().equals("00:00-" + AudioUtils.timeParse(Long.parseLong(mDuration)))) {
                    cut_start = -1;
                    cut_end = -1;
                }
                // The window opens at the stored bounds, or with -1 for both when the label still
                // shows the full range.
                musicCutPopupWindow = new MusicCutPopupWindow(mContext, cut_start, cut_end, new MusicCutPopupWindow.OnClick() {
                    @Override
                    public void onClick(int start, int end) {
                        // Bounds are stored only when they trim something. With a duration of
                        // 90500 ms, integer division gives a limit of 90 s: a range of 0 to 90
                        // keeps the old bounds, while 0 to 60 or 5 to 90 is stored.
                        if (start > 0 || end < Long.parseLong(mDuration) / 1000) {
                            cut_start = start;
                            cut_end = end;
                        }
                        // A positive end means the window returned a range. Its seconds are turned
                        // into milliseconds for the label, so 15 to 60 shows timeParse(15000), a
                        // dash, then timeParse(60000).
                        if (end > 0) {
                            tv_cut_time.setText(AudioUtils.timeParse((start == 0 ? 0L : start * 1000))
                                    + "-" + AudioUtils.timeParse(end * 1000));
                            // Full length means start under 1 s and end reaching the duration's
                            // whole seconds, the rule that keeps the bounds above unstored. For
                            // 185000 ms that takes an end of at least 185; anything else counts as
                            // a cut.
                            if (start < 1 && end >= Long.valueOf(mDuration) / 1000) {
                                isCut = false;
                            } else {
                                isCut = true;
                            }
                        } else if (start == 0 && end == 0) {
                            // Start and end both 0 mean no range came back, so isCut is rebuilt
                            // from the stored bounds with the cancel rule. Any other non-positive
                            // end leaves isCut as it was.
                            if (cut_end < 0 || (cut_start < 1 && cut_end >= Long.valueOf(mDuration) / 1000)) {
                                isCut = false;
                            } else {
                                isCut = true;
                            }
                        }
                        musicCutPopupWindow.dismiss();
                        ApiUtils.report(TansformActivity.this, Contants.report_event_button_transition_sucess);


                    }

                    @Override
                    public void OnCancleClick() {
                        // Cancelling recomputes isCut from the stored bounds with the same
                        // full-length rule; bounds of -1 (no range chosen) are no cut.
                        if (cut_end < 0 || (cut_start < 1 && cut_end >= Long.valueOf(mDuration) / 1000)) {
                            isCut = false;
                        } else {
                            isCut = true;
                        }
                        musicCutPopupWindow.dismiss();
                    }
                });
                musicCutPopupWindow.setMusicInfo(new File(mPath).getName(), Long.valueOf(mDuration));
                musicCutPopupWindow.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);

            }
        });

    }


    /**
     * Runs the conversion for the current source. The progress dialog is shown first. The MP3 path
     * closes it at once, and the convert paths close it in their callbacks.
     */
    private void transition() {
        try {
            progressDialog.show();
            ApiUtils.report(TansformActivity.this, Contants.report_event_button_transition);

            // Only the "audio" and "video" types are handled.
            if (mType.equals("audio")) {
                Log.i("devtest", "转换开始" + mType);

                // An MP3 source needs no conversion, so output exists only when a cut was chosen.
                // Without one, a toast asks the user to pick a range and nothing is recorded.
                if (mPath.toLowerCase().endsWith(".mp3")) {
                    Log.i("devtest", "转换开始mp3" + mType);
                    progressDialog.dismiss();
                    FileBean fileBean = new FileBean();
                    fileBean.setTime(DateUtils.formatDate(this, System.currentTimeMillis()));
                    if (isCut) {
                        Log.i("devtest", "转换开始mp3cut" + mType);

                        // The clip gets a new name built from the current millisecond under
                        // AudioUtils.getFilePath, so it is written to a separate file from the
                        // source.
                        String outPath = AudioUtils.getFilePath("new" + System.currentTimeMillis() + ".mp3");
                        AudioUtils.clipMp3(mPath, outPath
                                , cut_start * 1000, cut_end * 1000);
                        fileBean.setFilePath(outPath);
                        dbManager.insertFileBean(fileBean);
                        Intent intent = new Intent(TansformActivity.this, SuccessActivity.class);
                        intent.putExtra("path", fileBean.getFilePath());
                        startActivity(intent);
                        // Broadcasts "success" on EventBus only after the record is inserted and
                        // SuccessActivity is started.
                        EventBus.getDefault().post("success");
                        finish();
                        // finish only schedules the close, so this line still runs and clears the
                        // flag.
                        isCut = false;
                    } else {
                        ToastUtil.showToast("请选择截取范围！");
                    }

                } else {
                    Log.i("devtest", "转换开始convert" + mType);

                    // Other audio formats go through AudioUtils.convert. The result arrives in the
                    // OnResult callbacks, which close the dialog.
                    AudioUtils.convert(mContext, new File(mPath)
                            , new AudioUtils.OnResult() {
                        @Override
                        public void onSuccess(String msg) {
                            progressDialog.dismiss();
                            ApiUtils.report(TansformActivity.this, Contants.report_event_button_transition_sucess);
                            FileBean fileBean = new FileBean();
                            fileBean.setTime(DateUtils.formatDate(TansformActivity.this, System.currentTimeMillis()));
                            // base is the path without its extension. The converted file is
                            // expected there with an .mp3 suffix, so /music/song.m4a gives
                            // /music/song.mp3.
                            String base = mPath.substring(0, mPath.lastIndexOf('.'));
                            // Without a cut, the converted file itself is recorded, and its
                            // existence is not checked here.
                            if (!isCut) {
                                fileBean.setFilePath(base + ".mp3");
                            } else {
                                // With a cut, the converted MP3 must exist before it is clipped.
                                // If it is missing, the toast shows and the method returns with
                                // nothing recorded; the dialog was already closed above.
                                if (new File(base + ".mp3").exists()) {
                                    // The output name is the current milliseconds followed by
                                    // 2020.mp3, under AudioUtils.getFilePath.
                                    String outPath = AudioUtils.getFilePath(System.currentTimeMillis() + "2020.mp3");
                                    AudioUtils.clipMp3(base + ".mp3", outPath
                                            , cut_start * 1000, cut_end * 1000);
                                    fileBean.setFilePath(outPath);
                                } else {
                                    ToastUtil.showToast("转换失败");
                                    return;
                                }

                            }
                            isCut = false;
                            dbManager.insertFileBean(fileBean);
                            Intent intent = new Intent(TansformActivity.this, SuccessActivity.class);
                            intent.putExtra("path", fileBean.getFilePath());
                            startActivity(intent);
                            EventBus.getDefault().post("success");
                            finish();
                            Log.i("devtest", "转换开始convert成功" + mType);

                        }

                        @Override
                        public void onFailure(String msg) {
                            // A failure only closes the dialog and shows a toast. isCut and the
                            // bounds are kept, so pressing OK again retries with the same range.
                            progressDialog.dismiss();
                            ToastUtil.showToast("转换失败");
                            Log.i("devtest", "转换开始convert失败" + mType);

                        }

                        @Override
                        public void onLoading() {

                        }
                    });
                }
            } else if (mType.equals("video")) {
                Log.i("devtest", "转换开始video" + mType);

                // The extracted audio track is named after the current milliseconds. Every later
                // step rebuilds its path from this same fileName through getFilePath, so it must
                // stay unchanged between them.
                String fileName = System.currentTimeMillis() + ".aac";
                try {
                    // splitMp4 writes the audio track into the AAC file and can throw IOException,
                    // which is handled below.
                    AudioUtils.splitMp4(mPath, AudioUtils.getFilePath(fileName));
                    AudioUtils.convert(mContext, new File(AudioUtils.getFilePath(fileName))
                            , new AudioUtils.OnResult() {
                        @Override
                        public void onSuccess(String msg) {
                            Log.i("devtest", "转换开始videoconvert成功");

                            progressDialog.dismiss();
                            ApiUtils.report(TansformActivity.this, Contants.report_event_button_transition_sucess);
                            FileBean fileBean = new FileBean();
                            fileBean.setTime(DateUtils.formatDate(TansformActivity.this, System.currentTimeMillis()));
                            if (!isCut) {
                                // The converted file is expected at the AAC path with aac replaced
                                // by mp3, so 1712345678901.aac becomes 1712345678901.mp3.
                                fileBean.setFilePath(AudioUtils.getFilePath(fileName).replace("aac", "mp3"));
                            } else {
                                String path = AudioUtils.getFilePath(fileName).replace("aac", "mp3");
                                String outPath = AudioUtils.getFilePath(System.currentTimeMillis() + "2020.mp3");
                                // Clips the converted file into a new output, leaving the uncut
                                // MP3 in place.
                                AudioUtils.clipMp3(path, outPath
                                        , cut_start * 1000, cut_end * 1000);
                                fileBean.setFilePath(outPath);
                            }
                            isCut = false;
                            dbManager.insertFileBean(fileBean);
                            // The intermediate AAC is deleted after the record is stored. Only
                            // this success path removes it.
                            new File(AudioUtils.getFilePath(fileName)).delete();
                            Intent intent = new Intent(TansformActivity.this, SuccessActivity.class);
                            intent.putExtra("path", fileBean.getFilePath());
                            startActivity(intent);
                            EventBus.getDefault().post("success");
                            finish();
                        }

                        @Override
                        public void onFailure(String msg) {
                            progressDialog.dismiss();
                            ToastUtil.showToast("转换失败");
                            Log.i("devtest", "转换开始videoconvert失败");

                        }

                        @Override
                        public void onLoading() {

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed split closes the dialog here, since convert never starts.
                    progressDialog.dismiss();
                    ToastUtil.showToast("转换失败");
                }
            }


        } catch (Exception e) {
            // Any other exception thrown while starting the work is caught here and shows the
            // failure toast.
            e.printStackTrace();
            ToastUtil.showToast("转换失败");
        }
    }


}
