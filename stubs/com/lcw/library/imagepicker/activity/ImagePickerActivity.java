// Stand-in for the image picker library com.lcw.library.imagepicker (not served by any registry):
// its picking screen, which lists the device's videos (and images when asked) from MediaStore and
// returns the picked paths as the string-list extra "selectItems".
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lcw.library.imagepicker.ImagePicker;
import com.syritec.musicarc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择页面：点击条目选中/取消，确定返回选中的路径，返回键不返回结果
 */
public class ImagePickerActivity extends Activity {
    private ImagePicker picker;
    private List<String> items = new ArrayList<>();
    private Set<String> videos = new HashSet<>();
    private ArrayList<String> selected = new ArrayList<>();
    private TextView tv_commit;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity);
        picker = ImagePicker.getInstance();
        ((TextView) findViewById(R.id.tv_title)).setText(picker.getTitle());
        tv_commit = findViewById(R.id.tv_commit);
        if (picker.isShowVideo()) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        if (picker.isShowImage()) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // 每行：缩略图 + 文件名，选中的行变色
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(ImagePickerActivity.this);
                    row.setPadding(16, 16, 16, 16);
                    ImageView iv = new ImageView(ImagePickerActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    row.addView(iv, new LinearLayout.LayoutParams(160, 160));
                    TextView tv = new TextView(ImagePickerActivity.this);
                    tv.setPadding(24, 0, 0, 0);
                    tv.setTextColor(Color.BLACK);
                    row.addView(tv);
                }
                String path = items.get(position);
                if (picker.getImageLoader() != null) {
                    picker.getImageLoader().loadImage((ImageView) row.getChildAt(0), path);
                }
                ((TextView) row.getChildAt(1)).setText(new File(path).getName());
                row.setBackgroundColor(selected.contains(path) ? Color.rgb(255, 200, 120) : Color.WHITE);
                return row;
            }
        };
        ListView lv_items = findViewById(R.id.lv_items);
        lv_items.setAdapter(adapter);
        lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(items.get(position));
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    return;
                }
                Intent data = new Intent();
                data.putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        showCount();
    }

    private void query(Uri uri, boolean isVideo) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            if (path != null && new File(path).exists()) {
                items.add(path);
                if (isVideo) {
                    videos.add(path);
                }
            }
        }
        cursor.close();
    }

    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= picker.getMaxCount()) {
            Toast.makeText(this, "最多只能选择" + picker.getMaxCount() + "个", Toast.LENGTH_SHORT).show();
        } else if (picker.isSingleType() && !selected.isEmpty()
                && videos.contains(selected.get(0)) != videos.contains(path)) {
            Toast.makeText(this, "不能同时选择图片和视频", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        tv_commit.setText("确定(" + selected.size() + "/" + picker.getMaxCount() + ")");
    }
}
