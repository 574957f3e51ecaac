/*
 * Hosts a VideoTrimmerView, which trims the video named by the "imgPath" extra, and acts as that
 * view's VideoTrimListener. Starting a trim shows a shared progress dialog. Finishing dismisses
 * the dialog, records the output path and posts a message to the handler. The handler turns the
 * view's finish button into a save button, and save asks the media scanner to index the file. If
 * the user leaves without pressing save, onDestroy deletes the trimmed file. isSaveBtb records
 * whether it was kept.
 */
package com.syritec.musicarc.activity.trim;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syritec.musicarc.R;
import com.syritec.musicarc.base.BaseActivity;
import com.syritec.musicarc.utils.ToastUtil;
import com.syritec.musicarc.view.VideoTrimmerView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class VideoTrimmerActivity extends BaseActivity implements VideoTrimListener {
    private final static String TAG = "jason";
    private VideoTrimmerView videoTrimmerView;
    private RelativeLayout rl_back;
    private String imgPath;
    private ProgressDialog mProgressDialog;
    public static final int VIDEO_TRIM_REQUEST_CODE = 1;
    private static final String COMPRESSED_VIDEO_FILE_NAME = "compress.mp4";
    private static final String VIDEO_PATH_KEY = "video-file-path";
    /**
     * Path of the last trimmed output, set in onFinishTrim. onDestroy deletes this file unless
     * save was pressed.
     */
    private String imgOutPath;
    private boolean isFirstLoad;
    /**
     * Set to true only by the save click. It makes onDestroy keep the output file.
     */
    private boolean isSaveBtb;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_trim;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        videoTrimmerView=findViewById(R.id.trimmer_view);
        rl_back=findViewById(R.id.rl_back);
    }

    @Override
    protected void initData() {

        imgPath = getIntent().getStringExtra("imgPath");
        videoTrimmerView.setOnTrimVideoListener(this);
        // The extra is expected to hold a URI string for the source video.
        videoTrimmerView.initVideoByURI(Uri.parse(imgPath));
    }

    @Override
    protected void initAction() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops on every pause, and the view is told to restore its state when it
        // returns.
        videoTrimmerView.onVideoPause();
        videoTrimmerView.setRestoreState(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoTrimmerView.onDestroy();
        // A file is deleted only if a trim finished and save was never pressed. The result of
        // delete and any exception are ignored apart from the stack trace.
        if(!TextUtils.isEmpty(imgOutPath))
        {
            if(isSaveBtb == false)
            {
                try
                {
                    File file = new File(imgOutPath);
                    if(file.exists())
                    {
                        file.delete();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStartTrim() {
        buildDialog("正在裁剪视频...").show();
    }

    @Override
    public void onFinishTrim(String in) {
        // Relies on onStartTrim having already created the dialog through buildDialog.
        if(mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        imgOutPath = in;
        // The handler was created with the activity on the main thread, so the button update runs
        // there whatever thread called onFinishTrim.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = in;
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel() {
        videoTrimmerView.onDestroy();
        finish();
    }

    /**
     * @param msg dialog msg
     * @return progressDialog
     */
    @SuppressWarnings("deprecation")
    private ProgressDialog buildDialog(String msg) {
        // The dialog is created once and reused. Later calls only change its message.
        // ProgressDialog.show already displays it, so the caller's show() repeats that.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", msg);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1 is the only message code, and only onFinishTrim sends it.
                case 1:
                    MobclickAgent.onEvent(VideoTrimmerActivity.this, "videotrimmer_success");
                    final String path = (String) msg.obj;
                    Toast.makeText(VideoTrimmerActivity.this, "视频裁剪完成！", Toast.LENGTH_SHORT).show();
                    // The trimmer view's finish button is relabelled and its listener replaced, so
                    // later taps save instead of doing what the view originally wired up.
                    final TextView textView = videoTrimmerView.findViewById(R.id.finishBtn);
                    textView.setText("保存");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtil.showToast("保存到相册成功");
                            // Asks the media scanner to index the file already on disk at path so
                            // galleries list it. Nothing is copied. The toast is shown before the
                            // broadcast is sent.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + path)));
                            isSaveBtb = true;
                        }
                    });

                    break;
            }
        }
    };
}
