/*
 * Keeps four tab fragments in an array indexed like tabs (0 home, 1 history, 2 VIP, 3 my). Each
 * fragment is created on first selection and afterwards only hidden and shown, so a tab keeps its
 * state while others are visible. mIndex is the visible tab and starts at -1, meaning none.
 */
package com.syritec.musicarc.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syritec.musicarc.R;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.base.BaseActivity;
import com.syritec.musicarc.fragment.HistoryFragment;
import com.syritec.musicarc.fragment.HomeFragment;
import com.syritec.musicarc.fragment.MyFragment;
import com.syritec.musicarc.fragment.VIPFragment;
import com.syritec.musicarc.utils.Contants;

/**
 * Description : 主界面，四个标签：首页、已转换、VIP会员、我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[4];
    private int mIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tabs = new TextView[]{findViewById(R.id.tv_home), findViewById(R.id.tv_history),
                findViewById(R.id.tv_vip), findViewById(R.id.tv_my)};
    }

    @Override
    protected void initData() {
        showTab(0);
    }

    @Override
    protected void initAction() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home:
                showTab(0);
                // The report is sent on every click, even when showTab returns early because the
                // tab is already shown.
                ApiUtils.report(this, Contants.report_event_button_home);
                break;
            case R.id.tv_history:
                showTab(1);
                ApiUtils.report(this, Contants.report_event_button_transiton);
                break;
            case R.id.tv_vip:
                showTab(2);
                ApiUtils.report(this, Contants.report_event_button_vip);
                break;
            case R.id.tv_my:
                showTab(3);
                ApiUtils.report(this, Contants.report_event_button_my);
                break;
        }
    }

    private void showTab(int index) {
        // Reselecting the visible tab skips both the transaction and the colour change.
        if (index == mIndex) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (mIndex >= 0) {
            transaction.hide(fragments[mIndex]);
            tabs[mIndex].setTextColor(Color.parseColor("#333333"));
        }
        // Example: the first move from tab 0 to tab 2 hides HomeFragment, greys tv_home, creates
        // and adds VIPFragment, colours tv_vip orange and sets mIndex to 2. A later return to tab
        // 2 only shows that fragment.
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new HistoryFragment()
                    : index == 2 ? new VIPFragment() : new MyFragment();
            transaction.add(R.id.fl_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        tabs[index].setTextColor(Color.parseColor("#FF6A00"));
        // commitAllowingStateLoss lets the switch run even after the activity's state is saved,
        // but such a change may not survive recreation.
        transaction.commitAllowingStateLoss();
        mIndex = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 视频选择器在本界面启动，结果交给首页
        if (requestCode == HomeFragment.REQ_CODE) {
            HomeFragment.getVideoResult(data);
        }
    }
}
