/*
 * Final screen after a conversion: it receives the output path in the "path" extra, raises a
 * stored success counter, and offers to play or share that file. Both buttons first report an
 * analytics event through ApiUtils, then check that the file still exists, and show a toast
 * instead when it is gone. Leaving the screen stops playback through the shared PlayerUtils
 * instance.
 */
package com.syritec.musicarc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritec.musicarc.R;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.base.BaseActivity;
import com.syritec.musicarc.utils.Contants;
import com.syritec.musicarc.utils.PlayerUtils;
import com.syritec.musicarc.utils.SpUtil;
import com.syritec.musicarc.utils.ToastUtil;
import com.syritec.musicarc.utils.UtilHelper;

import java.io.File;

public class SuccessActivity extends BaseActivity {
    private TextView tv_wx, tv_qq, tv_share;
    private Button bt_check;
    private RelativeLayout rl_back;
    private PlayerUtils playerUtils;
    private String mPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_success;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_wx = findViewById(R.id.tv_wx);
        tv_qq = findViewById(R.id.tv_qq);
        bt_check = findViewById(R.id.bt_check);
        tv_share = findViewById(R.id.tv_share);
        playerUtils = PlayerUtils.getInstance();
        // Counts successes across launches in SpUtil under "successTime". Each time initViews
        // runs, the value is read, incremented and written back.
        int count = SpUtil.getInstance().getInt("successTime");
        count++;
        SpUtil.getInstance().putInt("successTime", count);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            mPath = getIntent().getStringExtra("path");
        }

    }

    @Override
    protected void initAction() {
        bt_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is reported before the existence check, so it is sent even when the
                // file is missing.
                ApiUtils.report(SuccessActivity.this, Contants.report_event_button_play_sucess);
                // The file may have been removed since the conversion, so it is checked on every
                // tap rather than once on entry.
                if (new File(mPath).exists()) {
                    UtilHelper.playAudio(SuccessActivity.this, mPath);
                } else {
                    ToastUtil.showToast("文件不存在！");
                }

            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing follows the same order as playing: report first, then check the file,
                // then hand the path to UtilHelper.share.
                ApiUtils.report(SuccessActivity.this, Contants.report_event_button_share_sucess);
                if (new File(mPath).exists()) {
                    UtilHelper.share(SuccessActivity.this, mPath);
                } else {
                    ToastUtil.showToast("文件不存在！");
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback on the PlayerUtils instance obtained in initViews, so nothing keeps
        // playing after the screen is gone.
        playerUtils.StopPlay(this);

    }
}
