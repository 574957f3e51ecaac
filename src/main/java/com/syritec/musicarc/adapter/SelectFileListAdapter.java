/*
 * Lists FileBean entries as selectable rows with a fixed PDF icon, the file name and a size label.
 * A tap forwards the row's position to OnSelect, which must already be set.
 */
package com.syritec.musicarc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syritec.musicarc.R;
import com.syritec.musicarc.bean.FileBean;
import com.syritec.musicarc.utils.FileUtils;

import java.io.File;
import java.util.List;

public class SelectFileListAdapter extends RecyclerView.Adapter<SelectFileListAdapter.MainViewHolder> {
    private List<FileBean> fileBeans;
    private Context mContext;

    /**
     * Set through setOnSelect. Taps call it directly, so it must be set before the first tap.
     */
    SelectFileListAdapter.OnSelect mOnSelect = null;

    public SelectFileListAdapter(Context context, List<FileBean> pathList) {
        this.mContext = context;
        this.fileBeans = pathList;
    }

    public void setOnSelect(OnSelect onSelect) {
        mOnSelect = onSelect;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_list, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        // 本地
        Glide.with(mContext).load(R.drawable.icon_pdf).into(holder.iv_img);

        // Name and size are filled only when the file exists on disk. Otherwise the row shows the
        // file's name and no size, not what the recycled view last showed.
        if (fileBeans != null && fileBeans.size() > 0) {
            // Checks the disk on every bind.
            if (new File(fileBeans.get(position).getFilePath()).exists()) {
                holder.tv_name.setText(new File(fileBeans.get(position).getFilePath()).getName());
                // The second argument is passed to FileUtils unchanged, and the label appends "KB"
                // to whatever it returns.
                holder.tv_size.setText(FileUtils.getFileOrFilesSize(fileBeans.get(position).getFilePath(), 2) + "KB");
            } else {
                holder.tv_name.setText(new File(fileBeans.get(position).getFilePath()).getName());
                holder.tv_size.setText("");
            }
        }

        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, so the caller must notify the
                // adapter after changing the list.
                mOnSelect.onSelect(position);
            }
        });



    }

    @Override
    public int getItemCount() {
        // A null list throws here, so the constructor must get a non-null list even though
        // onBindViewHolder checks for null.
        return fileBeans.size();
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_img, iv_more;
        private TextView tv_name, tv_size;
        private RelativeLayout rl_root;

        public MainViewHolder(View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            iv_more = itemView.findViewById(R.id.iv_more);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_size = itemView.findViewById(R.id.tv_size);
            rl_root = itemView.findViewById(R.id.rl_root);
        }
    }

    public interface OnSelect {
        void onSelect(int position);
    }
}
