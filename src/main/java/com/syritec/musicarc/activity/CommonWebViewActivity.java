/*
 * Shows the page named by the intent's url extra in a WebView, loaded once when the screen is
 * built. The back bar just closes the screen.
 */
package com.syritec.musicarc.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.syritec.musicarc.R;
import com.syritec.musicarc.base.BaseActivity;

/**
 * 通用网页页面（隐私政策、用户协议），加载 intent 中的 "url"
 */
public class CommonWebViewActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private WebView web_view;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_webview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rl_back = findViewById(R.id.rl_back);
        web_view = findViewById(R.id.web_view);
    }

    @Override
    protected void initData() {
        // 页面内的链接仍在本页打开
        web_view.setWebViewClient(new WebViewClient());
        // Showing a different page needs a new launch with a new url extra, since nothing here
        // reloads on a later intent.
        web_view.loadUrl(getIntent().getStringExtra("url"));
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
}
