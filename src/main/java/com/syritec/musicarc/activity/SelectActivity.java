/*
 * Lets the user pick an audio or video file from the device's media store, grouped by parent
 * folder name, and passes it on to TansformActivity. initData reads the "type" and "filetype"
 * extras, builds the folder list with getAudioFolder or getVideoFolder, then fills the grid with
 * every matching file through getAudio or getVideos under the "全部" label. Folder picks from
 * rv_album call the same fetch method again with that folder's name. Tapping a grid item stores
 * its index in mPos and shows the operation bar, whose play, confirm and cancel buttons act on
 * that index.
 */
package com.syritec.musicarc.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritec.musicarc.R;
import com.syritec.musicarc.adapter.FilesAdapter;
import com.syritec.musicarc.adapter.SelectListAdapter;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.base.BaseActivity;
import com.syritec.musicarc.bean.FileBean;
import com.syritec.musicarc.utils.Contants;
import com.syritec.musicarc.utils.ToastUtil;
import com.syritec.musicarc.utils.UtilHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectActivity extends BaseActivity {
	private LinearLayout ll_opt;
	private TextView tv_play;
	private TextView tv_ok;
	private TextView tv_cancle;
	private TextView tv_center;
	private RelativeLayout rl_back;
	private TextView tv_right;
	private RecyclerView mRecyclerView;
	private RecyclerView rv_album;
	private LinearLayout ll_no_data;
	private RelativeLayout rl_recycler_view;
	private ProgressDialog progressDialog;
	private SelectListAdapter selectListAdapter;
	/**
	 * Distinct parent-folder names, filled by the folder scans and shown in rv_album; initData may
	 * dedupe it and prepend "全部".
	 */
	private List<String> fileNameList = new ArrayList<>(); //文件夹名
	/**
	 * Handed to SelectListAdapter at construction and only ever cleared and refilled, never
	 * reassigned, so mPos indexes into whatever the last fetch loaded.
	 */
	private List<FileBean> fileList = new ArrayList<>();
	/**
	 * One of "getmp3", "mp3cut" or "getinvideo"; it picks audio or video loading and is forwarded
	 * as the "mode" extra.
	 */
	private String type;
	/**
	 * Extension filter used only in "getmp3" mode: "all" accepts any extension, otherwise only
	 * paths ending in "." plus this value pass.
	 */
	private String fileType;
	private List<FileBean> videoList = new ArrayList<>();
	private List<FileBean> audioList = new ArrayList<>();
	/**
	 * Index into fileList of the selected grid item; -1 means no selection, restored by the cancel
	 * button.
	 */
	private int mPos = -1;
	private FilesAdapter filesAdapter;


	@Override
	public int getLayoutId() {
		return R.layout.activity_select;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		ll_opt = findViewById(R.id.ll_opt);
		tv_play = findViewById(R.id.tv_play);
		tv_ok = findViewById(R.id.tv_ok);
		tv_cancle = findViewById(R.id.tv_cancle);
		tv_center = findViewById(R.id.tv_center);
		rl_recycler_view = findViewById(R.id.rl_recycler_view);
		rl_back = findViewById(R.id.rl_back);
		rl_back.setVisibility(View.VISIBLE);
		tv_right = findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		ll_no_data = findViewById(R.id.ll_no_data);
		mRecyclerView = findViewById(R.id.recycler_view);
		// Three-column grid for the files; rv_album is a plain vertical list for folders.
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		rv_album = findViewById(R.id.rv_album);
		rv_album.setLayoutManager(new LinearLayoutManager(this));
		tv_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The folder list only toggles when at least one folder was found; otherwise a "no
				// file" toast is shown.
				if(fileNameList != null && fileNameList.size() > 0){
					if(rv_album.getVisibility() == View.VISIBLE){
						rv_album.setVisibility(View.GONE);
					}else{
						rv_album.setVisibility(View.VISIBLE);
					}
				}else{
					ToastUtil.showToast("无文件！");
				}
				ApiUtils.report(SelectActivity.this, Contants.report_event_button_selectfile);
			}
		});
		rv_album = findViewById(R.id.rv_album);
		selectListAdapter = new SelectListAdapter(this, fileList);
		mRecyclerView.setAdapter(selectListAdapter);
		// A grid tap records the position and reveals the operation bar; the bar is hidden again
		// by cancel or by any touch outside it.
		selectListAdapter.setOnSelect(new SelectListAdapter.OnClick() {
			@Override
			public void onClick(int pos) {
				mPos = pos;
				if(ll_opt.getVisibility() == View.GONE){
					ll_opt.setVisibility(View.VISIBLE);
				}
			}
		});
		// Shown before launching a player and dismissed in onResume when the user comes back.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(true);
	}

	@Override
	protected void initData() {
		type = getIntent().getStringExtra("type");
		fileType = getIntent().getStringExtra("filetype");
		if(type.equals("getmp3")){
			getAudioFolder(this, fileType);
		}else if(type.equals("mp3cut")){
			getAudioFolder(this, fileType);
		}else if(type.equals("getinvideo")){
			getVideoFolder(this);
		}
		// Dedupes through a HashSet, which drops the scan order, then puts "全部" first; e.g.
		// ["Music","Download"] becomes "全部" followed by the two names in set order. With a single
		// folder no "全部" entry is added.
		if(fileNameList.size() > 1){
			Set set = new HashSet();
			set.addAll(fileNameList);
			fileNameList.clear();
			fileNameList.addAll(set);
			fileNameList.add(0, "全部");
		}
		// Initial load shows every matching file, the same result as choosing "全部" from the folder
		// list.
		if(type.equals("getmp3")){
			getAudio(this, "全部", fileType);
		}else if(type.equals("mp3cut")){
			getAudio(this, "全部", fileType);
		}else if(type.equals("getinvideo")){
			getVideos(this, "全部");
		}
	}

	@Override
	protected void initAction() {
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPos = -1;
				ll_opt.setVisibility(View.GONE);
			}
		});
		tv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guarded so a play tap with no selection does nothing; the item's type decides
				// between the video and audio player.
				if(mPos > -1){
					progressDialog.show();
					FileBean fileBean = fileList.get(mPos);
					if(fileBean.getType().equals("video")){
						UtilHelper.playVideo(SelectActivity.this, fileBean.getFilePath());
					}else{
						UtilHelper.playAudio(SelectActivity.this, fileBean.getFilePath());
					}
				}
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileBean fileBean = fileList.get(mPos);
				if(fileBean != null && !TextUtils.isEmpty(fileBean.getFilePath())){
					// A missing duration or one that parses to 0 counts as a broken file; e.g.
					// duration "0" shows the error toast and stays on this screen.
					if(fileBean.getDuration() == null || Long.valueOf(fileBean.getDuration()) == 0){
						ToastUtil.showToast("文件错误！");
					}else{
						ApiUtils.report(SelectActivity.this, Contants.report_event_button_select_file);
						// Forwards the path, "audio" or "video", the raw duration string and the
						// launch mode; finish() removes this picker from the back stack.
						Intent intent = new Intent(SelectActivity.this, TansformActivity.class);
						intent.putExtra("path", fileBean.getFilePath());
						intent.putExtra("type", fileBean.getType());
						intent.putExtra("duration", fileBean.getDuration());
						intent.putExtra("mode", type);
						startActivity(intent);
						finish();
					}
				}
			}
		});
	}

	/**
	 * 文件夹
	 * @param context
	 */
	public void getVideoFolder(Context context){
		// The video scan starts from an empty folder list; names are added only once each, in
		// cursor order.
		fileNameList.clear();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = null;
		try{
			c = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
					MediaStore.Video.Media.DURATION);
			while(c.moveToNext()){
				String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				if(!fileNameList.contains(new File(path).getParentFile().getName())){
					fileNameList.add(new File(path).getParentFile().getName());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(c != null){
				c.close();
			}
		}
		// The click handler reads fileNameList at tap time, so pos must line up with the list as
		// initData left it.
		if(fileNameList != null && fileNameList.size() > 0){
			filesAdapter = new FilesAdapter(fileNameList);
			rv_album.setAdapter(filesAdapter);
			filesAdapter.setOnClick(new FilesAdapter.OnClick() {
				@Override
				public void onClick(int pos) {
					rv_album.setVisibility(View.GONE);
					// File.getName() returns the last path segment, which for a plain folder name
					// is the name itself.
					getVideos(SelectActivity.this, new File(fileNameList.get(pos)).getName());
					tv_center.setText(new File(fileNameList.get(pos)).getName());
				}
			});
		}
	}

	public void getAudioFolder(Context context, String fileType){
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = null;
		try{
			// In "getmp3" mode a folder is listed only if it holds a non-.mp3 file passing the
			// fileType filter; e.g. fileType "wav" and "/sdcard/Rec/a.WAV" lowercases to a ".wav"
			// match and adds "Rec". Other modes list every audio folder.
			c = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			while(c.moveToNext()){
				String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));//路径
				if(type.equals("getmp3")){
					if(!path.toLowerCase().endsWith(".mp3") && !TextUtils.isEmpty(fileType)){
						if(fileType.equals("all")){
							if(!fileNameList.contains(new File(path).getParentFile().getName())){
								fileNameList.add(new File(path).getParentFile().getName());
							}
						}else{
							if(path.toLowerCase().endsWith("."+fileType)){
								if(!fileNameList.contains(new File(path).getParentFile().getName())){
									fileNameList.add(new File(path).getParentFile().getName());
								}
							}
						}
					}
				}else{
					if(!fileNameList.contains(new File(path).getParentFile().getName())){
						fileNameList.add(new File(path).getParentFile().getName());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(c != null){
				c.close();
			}
		}
		Log.i("erictest", "files audio="+fileNameList.toString());
		if(fileNameList != null && fileNameList.size() > 0){
			filesAdapter = new FilesAdapter(fileNameList);
			rv_album.setAdapter(filesAdapter);
			filesAdapter.setOnClick(new FilesAdapter.OnClick() {
				@Override
				public void onClick(int pos) {
					rv_album.setVisibility(View.GONE);
					getAudio(SelectActivity.this, new File(fileNameList.get(pos)).getName(), fileType);
					tv_center.setText(new File(fileNameList.get(pos)).getName());
				}
			});
		}
	}

	/**
	 * 获取音频
	 * @param context
	 */
	public void getAudio(Context context, String fileName, String fileType) {
		// audioList is rebuilt on every call and then copied into fileList, so each folder choice
		// replaces the grid contents.
		if(audioList.size() > 0){
			audioList.clear();
		}
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = null;
		try{
			c = contentResolver.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
					MediaStore.Audio.Media.DATE_MODIFIED);
			while (c.moveToNext()) {
				String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));//路径
				String duration = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
				// Same filter as getAudioFolder, plus a parent-folder match unless fileName is
				// "全部", so the grid matches the folder list.
				if(type.equals("getmp3")){
					if(!path.toLowerCase().endsWith(".mp3")){
						if(fileName.equals("全部")){
							if(fileType.equals("all")){
								audioList.add(new FileBean(path, "audio", duration));
							}else{
								if(path.toLowerCase().endsWith("."+fileType)){
									audioList.add(new FileBean(path, "audio", duration));
								}
							}
						}else{
							if(new File(path).getParentFile().getName().equals(fileName)){
								if(fileType.equals("all")){
									audioList.add(new FileBean(path, "audio", duration));
								}else{
									if(path.toLowerCase().endsWith("."+fileType)){
										audioList.add(new FileBean(path, "audio", duration));
									}
								}
								Log.i("erictest", "fileList img="+new File(path).getParentFile().getName()+"   "+fileList.toString());
							}
						}
					}
				}else{
					if(fileName.equals("全部")){
						audioList.add(new FileBean(path, "audio", duration));
					}else{
						if(new File(path).getParentFile().getName().equals(fileName)){
							audioList.add(new FileBean(path, "audio", duration));
							Log.i("erictest", "fileList img="+new File(path).getParentFile().getName()+"   "+fileList.toString());
						}
					}
				}
			}
			// The size sort replaces the date-modified order requested from the query.
			Collections.sort(audioList, new Order());
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(c != null){
				c.close();
			}
		}
		// Empty results swap the grid for the no-data view; the adapter is refreshed after the
		// swap.
		if(fileList.size() > 0){
			fileList.clear();
		}
		fileList.addAll(audioList);
		if(fileList != null && fileList.size() > 0){
			ll_no_data.setVisibility(View.GONE);
			rl_recycler_view.setVisibility(View.VISIBLE);
		}else{
			ll_no_data.setVisibility(View.VISIBLE);
			rl_recycler_view.setVisibility(View.GONE);
		}
		selectListAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取所有视频
	 * @param context
	 */
	public void getVideos(Context context, String fileName){
		// Mirrors getAudio for video but with no extension filter: every video, or those whose
		// parent folder name equals fileName.
		if(videoList.size() > 0){
			videoList.clear();
		}
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		try{
			c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
			while(c.moveToNext()){
				String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				String duration = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				if(fileName.equals("全部")){
					videoList.add(new FileBean(path, "video", duration));
					continue;
				}else{
					if(new File(path).getParentFile().getName().equals(fileName)){
						videoList.add(new FileBean(path, "video", duration));
						Log.i("erictest", "fileList video="+new File(path).getParentFile().getName()+"   "+fileList.toString());
					}
				}
			}
			// The size sort replaces the title order requested from the query.
			Collections.sort(videoList, new Order());
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(c != null){
				c.close();
			}
		}
		// Copies into the shared fileList rather than replacing it, then toggles the no-data view
		// and refreshes the grid.
		if(fileList.size() > 0){
			fileList.clear();
		}
		fileList.addAll(videoList);
		if(fileList != null && fileList.size() > 0){
			ll_no_data.setVisibility(View.GONE);
			rl_recycler_view.setVisibility(View.VISIBLE);
		}else{
			ll_no_data.setVisibility(View.VISIBLE);
			rl_recycler_view.setVisibility(View.GONE);
		}
		selectListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Raw coordinates are screen-based, matching getLocationOnScreen in isTouchPointInView.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		// Runs before the event reaches any child view, so each touch outside the bar hides it
		// first; mPos is left unchanged.
		boolean inBoundsFlag = isTouchPointInView(ll_opt, x, y);  //判断是否点击了操作栏
		if (!inBoundsFlag) {
			//点击了操作栏外部
			ll_opt.setVisibility(View.GONE);
		}
		return super.dispatchTouchEvent(event);
	}
	//判断触点坐标是否在View内部
	public boolean isTouchPointInView(View view,int x, int y) {
		// Edges count as inside, and a null view always yields false.
		boolean flag = false;
		if (view != null) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);  //获取View左上角在屏幕上的坐标
			int left = location[0];
			int top = location[1];
			// Uses measured size, so a view that has not been measured yet reports a 0×0 area at
			// its top-left corner.
			int right = left + view.getMeasuredWidth();
			int bottom = top + view.getMeasuredHeight();
			if (y >= top && y <= bottom && x >= left && x <= right) {
				//触点在views内
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Orders files by on-disk size, largest first; e.g. 5 MB before 2 MB since compare(2 MB, 5 MB)
	 * is negative. Paths that do not exist report length 0 and sort last.
	 */
	public class Order implements Comparator<FileBean> {
		@Override
		public int compare(FileBean fileBean1, FileBean fileBean2) {
			long a = new File(fileBean2.getFilePath()).length();
			long b = new File(fileBean1.getFilePath()).length();
			return Long.compare(a, b);// 按文件大小从大到小排序
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the loading dialog that the play button left open while the external player ran.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
}
