/*
 * A popup with two seek bars that choose a start and an end in whole seconds. Every move redraws
 * both time labels. OK sends the pair to the callback only when start is before end, and Cancel
 * calls the cancel callback. setMusicInfo must be called after construction, since only it sets
 * the bar maximums and starting positions.
 */
package com.syritec.musicarc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syritec.musicarc.R;
import com.syritec.musicarc.utils.AudioUtils;
import com.syritec.musicarc.utils.ToastUtil;

/**
 * Lets the user choose the part of a track to keep, in whole seconds. -1 means no range yet, which
 * starts with the whole track. The caller dismisses the window.
 */
public class MusicCutPopupWindow extends PopupWindow {
    /**
     * Initial bounds from the caller, read only in setMusicInfo; after that, the user's choice
     * lives in the seek bars, not in these fields.
     */
    private int cutStart, cutEnd;
    private OnClick onClick;
    private TextView tv_name, tv_start, tv_end;
    private SeekBar sb_start, sb_end;

    public MusicCutPopupWindow(Context context, int cutStart, int cutEnd, OnClick onClick) {
        super(context);
        this.cutStart = cutStart;
        this.cutEnd = cutEnd;
        this.onClick = onClick;
        // Inflated with a null parent, so the layout root's own layout params are ignored; the
        // window width and height are set just below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_music_cut, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        tv_name = view.findViewById(R.id.tv_name);
        tv_start = view.findViewById(R.id.tv_start);
        tv_end = view.findViewById(R.id.tv_end);
        sb_start = view.findViewById(R.id.sb_start);
        sb_end = view.findViewById(R.id.sb_end);
        // One listener serves both bars. It ignores which bar moved and whether the user moved it,
        // so the labels also update when setMusicInfo sets the progress.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sb_start.setOnSeekBarChangeListener(listener);
        sb_end.setOnSeekBarChangeListener(listener);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开始必须早于结束
                if (sb_start.getProgress() >= sb_end.getProgress()) {
                    // Equal values are refused too, so the kept part is at least one second long.
                    ToastUtil.showToast("开始时间须早于结束时间！");
                    return;
                }
                MusicCutPopupWindow.this.onClick.onClick(sb_start.getProgress(), sb_end.getProgress());
            }
        });
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicCutPopupWindow.this.onClick.OnCancleClick();
            }
        });
    }

    /**
     * Shows the name and sets the range to the given bounds, or to the whole track (its length
     * rounded up to whole seconds) when there are none.
     */
    public void setMusicInfo(String name, long durationMs) {
        // Rounds the length up: 61001 ms gives (61001 + 999) / 1000 = 62, so the last partial
        // second can be reached, while 0 ms gives a max of 0 and OK is then always refused. The
        // maximums are set before the progress because SeekBar clamps progress to its current max,
        // which starts at 100.
        int max = (int) ((durationMs + 999) / 1000);
        tv_name.setText(name);
        sb_start.setMax(max);
        sb_end.setMax(max);
        sb_start.setProgress(cutStart < 0 ? 0 : cutStart);
        sb_end.setProgress(cutEnd < 0 ? max : cutEnd);
        showTimes();
    }

    private void showTimes() {
        // Seconds are turned back into milliseconds for AudioUtils.timeParse; the long literal
        // keeps the product out of int range.
        tv_start.setText("开始 " + AudioUtils.timeParse(sb_start.getProgress() * 1000L));
        tv_end.setText("结束 " + AudioUtils.timeParse(sb_end.getProgress() * 1000L));
    }

    /**
     * onClick receives seconds with start strictly less than end.
     */
    public interface OnClick {
        void onClick(int start, int end);

        void OnCancleClick();
    }
}
