/*
 * Binds a list of FileBean into rows. Each row shows a name, a conversion time and an operation
 * bar that the "more" icon toggles. Taps on edit, share, play, delete and the row itself are
 * forwarded to OnClick by position. Play also passes its current label, so the caller can tell
 * whether to start or stop. setOptOff collapses the bars on the next bind, and onViewRecycled
 * collapses them as views return to the pool.
 */
package com.syritec.musicarc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syritec.musicarc.R;
import com.syritec.musicarc.bean.FileBean;

import java.io.File;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.MainViewHolder> {
    /**
     * Held by reference. Callers change this same list and then notify the adapter.
     */
    private List<FileBean> fileBeans;
    private Context mContext;

    /**
     * Must be set through setOnClick before any tap, because every row listener calls it directly.
     */
    private FileListAdapter.OnClick mOnClick = null;

    public FileListAdapter(Context context, List<FileBean> pathList) {
        this.mContext = context;
        this.fileBeans = pathList;
    }

    public void setOnClick(OnClick onClick) {
        mOnClick = onClick;
    }

    /**
     * 是否收起操作栏
     */
    private boolean mIsOff = false;

    /**
     * Takes effect only on the next bind. Passing false does not reopen bars that are already
     * closed.
     */
    public void setOptOff(boolean isOff) {
        this.mIsOff = isOff;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_list, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        // 本地
        Glide.with(mContext).load(R.drawable.music).into(holder.iv_img);
        // Falls back to the last segment of the file path when no name is set. For example,
        // "/sdcard/out/a.mp3" shows "a.mp3".
        if (TextUtils.isEmpty(fileBeans.get(position).getFileName())) {
            holder.tv_name.setText(new File(fileBeans.get(position).getFilePath()).getName());
        } else {
            holder.tv_name.setText(fileBeans.get(position).getFileName());
        }

        holder.tv_time.setText("转换时间 " + fileBeans.get(position).getTime());

        // 按钮
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open or closed state lives only in this holder's view and is not stored in
                // the FileBean.
                if (holder.ll_opt.getVisibility() == View.GONE) {
                    holder.ll_opt.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_opt.setVisibility(View.GONE);
                }
            }
        });

        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time. The caller must notify the adapter after
                // changing the list so that taps report current indices.
                mOnClick.onClickEdit(position);
            }
        });
        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClick.onClickShare(position);
            }
        });
        holder.tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is "结束" while the item is playing and "播放" otherwise, so the caller
                // can branch on it.
                mOnClick.onClickPlay(position, holder.tv_play.getText().toString());
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClick.onClickDelete(position);
            }
        });

        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClick.onClick(position);
            }
        });

        // 界面处理
        if (fileBeans.get(position).isPlay()) {
            // Set on every bind so a recycled row does not keep the previous item's label.
            holder.tv_play.setText("结束");
        } else {
            holder.tv_play.setText("播放");
        }

        // Only hides the bar. When mIsOff is false, the bar's visibility is left as it was.
        if (mIsOff) {
            holder.ll_opt.setVisibility(View.GONE);
        }

    }

    /**
     * A view leaving for the pool closes its operation bar, so it opens closed for its next item.
     */
    @Override
    public void onViewRecycled(MainViewHolder holder) {
        holder.ll_opt.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return fileBeans.size();
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_img, iv_more;
        private TextView tv_name, tv_size, tv_time,
                tv_delete, tv_share, tv_edit, tv_play;
        private RelativeLayout rl_root;
        private LinearLayout ll_opt;

        public MainViewHolder(View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            iv_more = itemView.findViewById(R.id.iv_more);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_time = itemView.findViewById(R.id.tv_time);

            rl_root = itemView.findViewById(R.id.rl_root);
            ll_opt = itemView.findViewById(R.id.ll_opt);

            tv_share = itemView.findViewById(R.id.tv_share);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_play = itemView.findViewById(R.id.tv_play);
        }
    }

    public interface OnClick {
        void onClick(int position);

        void onClickShare(int position);

        void onClickEdit(int position);

        void onClickPlay(int position, String status);

        void onClickDelete(int position);
    }
}
