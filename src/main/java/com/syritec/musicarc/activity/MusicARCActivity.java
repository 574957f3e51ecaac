/*
 * Wires the back bar and five format buttons. Each button reports its own event, then opens
 * SelectActivity with type getmp3 and filetype set to the lowercase extension of that format.
 */
package com.syritec.musicarc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.syritec.musicarc.R;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.base.BaseActivity;
import com.syritec.musicarc.utils.Contants;

/**
 * 格式转换：one entry per source format; each opens SelectActivity listing only that format.
 */
public class MusicARCActivity extends BaseActivity {
    private RelativeLayout rl_back;

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_arc;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rl_back = findViewById(R.id.rl_back);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAction() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each id must exist in activity_music_arc, because setEntry calls setOnClickListener on
        // the found view without a null check.
        setEntry(R.id.tv_wma, "wma", Contants.report_event_button_wma);
        setEntry(R.id.tv_wav, "wav", Contants.report_event_button_wav);
        setEntry(R.id.tv_aac, "aac", Contants.report_event_button_aac);
        setEntry(R.id.tv_flac, "flac", Contants.report_event_button_flac);
        setEntry(R.id.tv_m4a, "m4a", Contants.report_event_button_m4a);
    }

    /**
     * fileType and event are final so the anonymous listener can capture them, and each call
     * builds a separate listener bound to its own pair.
     */
    private void setEntry(int id, final String fileType, final String event) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping tv_flac reports report_event_button_flac and starts
                // SelectActivity with filetype flac.
                ApiUtils.report(MusicARCActivity.this, event);
                Intent intent = new Intent(MusicARCActivity.this, SelectActivity.class);
                intent.putExtra("type", "getmp3");
                intent.putExtra("filetype", fileType);
                startActivity(intent);
            }
        });
    }
}
