/*
 * Shows a list of path strings as rows labelled with each file's name and forwards row taps to
 * OnClick by position.
 */
package com.syritec.musicarc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritec.musicarc.R;

import java.io.File;
import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.MainViewHolder> {
    private List<String> mFilePaths;

    /**
     * Package-private and set through setOnClick. It must be set before the first tap.
     */
    FilesAdapter.OnClick mOnClick = null;

    public FilesAdapter(List<String> filePaths) {
        this.mFilePaths = filePaths;
    }

    public void setOnClick(OnClick onClick) {
        mOnClick = onClick;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_list, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {

        // Shows only the last path segment. For example, "/sdcard/a/b.pdf" shows "b.pdf".
        holder.tv_name.setText(new File(mFilePaths.get(position)).getName());

        // 操作
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, so the caller must notify the
                // adapter after changing the list.
                mOnClick.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, which is held by reference.
        return mFilePaths.size();
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private RelativeLayout rl_root;

        public MainViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            rl_root = itemView.findViewById(R.id.rl_root);
        }
    }

    public interface OnClick {
        void onClick(int position);
    }
}
