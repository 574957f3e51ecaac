/*
 * Inflates getContentViewId's layout with attachToRoot false, leaving the fragment manager to
 * attach it, and passes the root to init before returning it so init can find child views.
 */
package com.syritec.musicarc.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description : Fragment基类
 */

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        init(view);
        return view;
    }

    protected abstract int getContentViewId();

    protected abstract void init(View view);
}
