/*
 * Relies on BaseActivity's order: initViews finds the views before initAction wires the back and
 * submit buttons, and initData has nothing to load.
 */
package com.syritec.musicarc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritec.musicarc.R;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.base.BaseActivity;
import com.syritec.musicarc.utils.ToastUtil;

/**
 * 意见反馈: sends the content and contact through ApiUtils.feedBack; the server's message is shown
 * either way, and the screen closes only on success.
 */
public class FeedBackActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private EditText et_content, et_contact;
    private TextView tv_submit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rl_back = findViewById(R.id.rl_back);
        et_content = findViewById(R.id.et_content);
        et_contact = findViewById(R.id.et_contact);
        tv_submit = findViewById(R.id.tv_submit);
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
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // trim makes input of only whitespace count as empty, so content made of spaces never
        // reaches the server.
        String content = et_content.getText().toString().trim();
        // 内容为空不提交
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入反馈内容");
            return;
        }
        // Contact is optional: it is trimmed and sent even when it is empty.
        ApiUtils.feedBack(this, content, et_contact.getText().toString().trim(), new ApiUtils.OnApiResult() {
            @Override
            public void onSuccess(Object o) {
                // The success value is cast to String, so feedBack must pass the server's message
                // text here and not a bean.
                ToastUtil.showToast((String) o);
                // finish runs after the toast. On failure the screen stays open with the typed
                // text kept, so the user can try again.
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }
}
