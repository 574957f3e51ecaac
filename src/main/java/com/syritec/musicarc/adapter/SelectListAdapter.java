/*
 * Shows a list of media files in a RecyclerView, one row per FileBean, each inflated from
 * item_select_list2. onBindViewHolder picks either a video thumbnail or a fixed music icon by the
 * bean's type, shows the file name, and fills a duration-and-size line through AudioUtils. A tap
 * on a row's top area is forwarded, as the row position, to the OnClick listener registered
 * through setOnSelect, so that listener has to be set before rows can be tapped.
 */
package com.syritec.musicarc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syritec.musicarc.R;
import com.syritec.musicarc.bean.FileBean;
import com.syritec.musicarc.utils.AudioUtils;

import java.io.File;
import java.util.List;

public class SelectListAdapter extends RecyclerView.Adapter<SelectListAdapter.MainViewHolder> {


    /**
     * This is the caller's list itself, not a copy. getItemCount and binding read it directly, so
     * after changing it the caller must notify the adapter.
     */
    private List<FileBean> mPathList;
    private Context mContext;

    /**
     * 点击事件
     */
    OnClick mOnSelect = null;

    boolean  mIschecked = false;

    public SelectListAdapter(Context context, List<FileBean> data) {
        mContext = context;
        mPathList = data;
    }

    public void setOnSelect(OnClick onSelect) {
        mOnSelect = onSelect;
    }

    public void setOnChecked(boolean isCheck) {
        mIschecked = isCheck;
    }


    public interface OnClick {
        void onClick(int pos);
    }


    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_list2, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        // Only the exact string "video" selects the thumbnail branch; every other type, including
        // a different letter case, gets the music drawable. Both branches set both visibilities
        // because a recycled holder keeps the state of the row it showed last.
        if (mPathList.get(position).getType().equals("video")) {
            Glide.with(mContext).load(new File(mPathList.get(position).getFilePath())).into(holder.iv_img);
            holder.iv_audio.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.VISIBLE);
        } else {
            Glide.with(mContext).load(R.drawable.music).into(holder.iv_audio);
            holder.iv_audio.setVisibility(View.VISIBLE);
            holder.iv_img.setVisibility(View.GONE);
        }
        holder.tv_name.setText(new File(mPathList.get(position).getFilePath()).getName());

        // A new listener replaces the old one on each bind and captures the position passed in
        // here, so the callback receives the index this row was last bound to.
        holder.rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSelect.onClick(position);
            }
        });

        //耗时
        if(mPathList.get(position)!=null && !TextUtils.isEmpty(mPathList.get(position).getDuration()))
            holder.tv_duration_size.setText(AudioUtils.timeParse(Long.parseLong(mPathList.get(position).getDuration())) + " " + AudioUtils.FormetFileSize(new File(mPathList.get(position).getFilePath()).length()));
        else
            holder.tv_duration_size.setText(AudioUtils.FormetFileSize(new File(mPathList.get(position).getFilePath()).length()));
    }

    @Override
    public int getItemCount() {
        return mPathList.size();
    }

    /**
     * Caches the row's views once per holder, so binding does not search the layout again.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img, iv_audio;
        private RelativeLayout rl_root;
        private TextView tv_duration_size;
        private CheckBox checkbox;
        private TextView tv_name;
        private RelativeLayout rl_top;

        public MainViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_audio = itemView.findViewById(R.id.iv_audio);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_duration_size = itemView.findViewById(R.id.tv_duration_size);
            checkbox = itemView.findViewById(R.id.checkbox);
            tv_name = itemView.findViewById(R.id.tv_name);
            rl_top = itemView.findViewById(R.id.rl_top);
        }
    }
}
