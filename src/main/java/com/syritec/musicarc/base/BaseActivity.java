/*
 * Fixes the onCreate order for every subclass: the layout from getLayoutId is set, then initViews
 * finds views, initData loads state and initAction wires listeners, so each later step can use the
 * views already found.
 */
package com.syritec.musicarc.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Description : Activity基类
 */

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initData();
        initAction();
    }

    public abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initAction();
}
