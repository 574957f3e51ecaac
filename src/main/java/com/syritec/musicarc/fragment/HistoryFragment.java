/*
 * Lists saved audio files from the local database in a RecyclerView and routes each row action
 * (play, share, delete, rename) through FileListAdapter callbacks. initData is the single refresh
 * path: it rebuilds the shared fileBeans list from DbManager, keeps only entries whose path ends
 * in mp3, reverses them and switches between the list and the empty view. It runs at start, after
 * each delete or rename, and when a "success" string arrives on the default EventBus. That bus
 * registration is made in init and removed in onDestroyView.
 */
package com.syritec.musicarc.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.syritec.musicarc.R;
import com.syritec.musicarc.adapter.FileListAdapter;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.base.BaseFragment;
import com.syritec.musicarc.bean.FileBean;
import com.syritec.musicarc.db.DbManager;
import com.syritec.musicarc.utils.Contants;
import com.syritec.musicarc.utils.PlayerUtils;
import com.syritec.musicarc.utils.UtilHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 历史界面
 */

public class HistoryFragment extends BaseFragment{

    private DbManager dbManager;
    private RecyclerView mRecyclerView;
    private PlayerUtils playerUtils;
    /**
     * The adapter is given this exact list instance, so initData mutates it in place with clear
     * and add rather than reassigning it; a new list would leave the adapter showing the old one.
     */
    private List<FileBean> fileBeans = new ArrayList<>();
    private FileListAdapter fileListAdapter;
    private int mType;
    private LinearLayout ll_no_data;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_history;
    }

    @Override
    protected void init(View view) {
        dbManager = new DbManager(getActivity());
        playerUtils = PlayerUtils.getInstance();
        ll_no_data = view.findViewById(R.id.ll_no_data);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileListAdapter = new FileListAdapter(getActivity(), fileBeans);
        mRecyclerView.setAdapter(fileListAdapter);
        fileListAdapter.setOnClick(new FileListAdapter.OnClick() {
            @Override
            public void onClickPlay(int pos, String from) {
                // Every row callback first calls setOptOff(true) and refreshes the adapter before
                // acting on the row.
                fileListAdapter.setOptOff(true);
                fileListAdapter.notifyDataSetChanged();
                UtilHelper.playAudio(getActivity(), fileBeans.get(pos).getFilePath());
                ApiUtils.report(getActivity(), Contants.report_event_button_play_file);
            }

            @Override
            public void onClickShare(int pos) {
                fileListAdapter.setOptOff(true);
                fileListAdapter.notifyDataSetChanged();
                UtilHelper.share(getActivity(), fileBeans.get(pos).getFilePath());
                ApiUtils.report(getActivity(), Contants.report_event_button_share_file);
            }

            @Override
            public void onClickDelete(final int pos) {
                fileListAdapter.setOptOff(true);
                fileListAdapter.notifyDataSetChanged();
                UtilHelper.showDeleteDialog(getActivity(), new UtilHelper.OnClick() {
                    @Override
                    public void onClick() {
                        // The Handler is bound to the calling thread's looper, so the delete and
                        // reload run after the dialog callback returns; fileBeans.get(pos) is read
                        // at that later point, not when the dialog was confirmed.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dbManager.deleteFileBean(fileBeans.get(pos));
                                initData();
                                ApiUtils.report(getActivity(), Contants.report_event_button_delete_file);
                            }
                        });

                    }
                });
            }

            @Override
            public void onClickEdit(final int pos) {
                fileListAdapter.setOptOff(true);
                fileListAdapter.notifyDataSetChanged();
                UtilHelper.showRenameDialog(getActivity(), new UtilHelper.OnClickWithMsg() {
                    @Override
                    public void onClick(String msg) {
                        // An empty or null entry leaves the row untouched. Otherwise ".mp3" is
                        // appended, so typing "song" stores "song.mp3". Only fileName changes and
                        // filePath stays as it was, so the mp3 filter in initData still matches.
                        if (!TextUtils.isEmpty(msg)) {
                            FileBean mFileBean = fileBeans.get(pos);
                            mFileBean.setFileName(msg + ".mp3");
                            dbManager.updateFileBean(mFileBean);
                            initData();
                            ApiUtils.report(getActivity(), Contants.report_event_button_edit_file);
                        }
                    }
                });
            }

            @Override
            public void onClick(int pos) {
                fileListAdapter.setOptOff(true);
                fileListAdapter.notifyDataSetChanged();
            }
        });
        EventBus.getDefault().register(this);
        initData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        if (fileBeans.size() > 0) {
            fileBeans.clear();
        }
        // Reloads every FileBean row; the filter below checks filePath, not fileName, so a row at
        // "a/b.wav" is dropped even if its name ends in .mp3.
        List<FileBean> fileBeanList = dbManager.getFileBeans();
        for (int i = 0; i < fileBeanList.size(); i++) {
            if (fileBeanList.get(i).getFilePath().endsWith("mp3")) {
                fileBeans.add(fileBeanList.get(i));

            }
        }
        // Reversing puts the rows loaded last at the top: loaded order A, B, C becomes C, B, A.
        Collections.reverse(fileBeans);
        fileListAdapter.notifyDataSetChanged();
        if (fileBeans.size() > 0) {
            ll_no_data.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            ApiUtils.report(getActivity(), Contants.report_event_has_file);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            ApiUtils.report(getActivity(), Contants.report_event_no_has_file);
        }
    }

    /**
     * Receives every String posted to the default bus, on the main thread; any value other than
     * "success" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(String result) {
        if (result.equals("success")) {
            initData();
        }
    }
}
