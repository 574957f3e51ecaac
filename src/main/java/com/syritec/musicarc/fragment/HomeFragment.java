/*
 * Home screen whose tiles launch the app's tools: three open SelectActivity with a "type" extra
 * naming the task, one opens MusicARCActivity, and the video-cut tile opens a video-only picker.
 * Every tile click also sends a report event through ApiUtils, and the banner and more tiles do
 * nothing else. The picker's result is handled by the static getVideoResult. It reads the host
 * activity from the static weak reference set in init and starts VideoTrimmerActivity with the
 * chosen path.
 */
package com.syritec.musicarc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lcw.library.imagepicker.ImagePicker;
import com.syritec.musicarc.R;
import com.syritec.musicarc.activity.MusicARCActivity;
import com.syritec.musicarc.activity.SelectActivity;
import com.syritec.musicarc.activity.trim.VideoTrimmerActivity;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.base.BaseFragment;
import com.syritec.musicarc.utils.Contants;
import com.syritec.musicarc.view.GlideLoader;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description : 功能首页
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Request code passed to the picker in callUpSelecter; whatever receives the result for this
     * code is expected to hand its Intent to getVideoResult.
     */
    public static final int REQ_CODE = 889;
    /**
     * Static so that the static getVideoResult can reach the activity, and weak so that the static
     * field does not keep that activity alive; it is set in init, so getVideoResult relies on init
     * having run.
     */
    private static WeakReference<Activity> activity;
    private LinearLayout ll_mp3cut,ll_get_in_video,ll_music_arc,ll_get_mp3,ll_video_cut,ll_more;
    private ImageView iv_banner;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init(View view) {
        activity = new WeakReference<Activity>(getActivity());
        ll_mp3cut = view.findViewById(R.id.ll_mp3cut);
        ll_get_in_video = view.findViewById(R.id.ll_get_in_video);
        ll_music_arc = view.findViewById(R.id.ll_music_arc);
        ll_get_mp3 = view.findViewById(R.id.ll_get_mp3);
        ll_video_cut = view.findViewById(R.id.ll_video_cut);
        iv_banner = view.findViewById(R.id.iv_banner);
        ll_more = view.findViewById(R.id.ll_more);
        ll_get_mp3.setOnClickListener(this);
        ll_mp3cut.setOnClickListener(this);
        ll_get_in_video.setOnClickListener(this);
        ll_video_cut.setOnClickListener(this);
        ll_music_arc.setOnClickListener(this);
        iv_banner.setOnClickListener(this);
        ll_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mp3cut:
                Intent intent1 = new Intent(getActivity(), SelectActivity.class);
                // The mp3cut and getmp3 tiles both send filetype "all"; getinvideo sends only the
                // type extra.
                intent1.putExtra("type", "mp3cut");
                intent1.putExtra("filetype", "all");
                startActivity(intent1);
                ApiUtils.report(getActivity(), Contants.report_event_button_mp3cut);
                break;
            case R.id.ll_get_in_video:
                Intent intent2 = new Intent(getActivity(), SelectActivity.class);
                intent2.putExtra("type", "getinvideo");
                startActivity(intent2);
                ApiUtils.report(getActivity(), Contants.report_event_button_getinvideo);
                break;
            case R.id.ll_music_arc:
                startActivity(new Intent(getActivity(), MusicARCActivity.class));
                ApiUtils.report(getActivity(), Contants.report_event_button_music_orc);
                break;
            case R.id.ll_get_mp3:
                Intent intent = new Intent(getActivity(), SelectActivity.class);
                intent.putExtra("type", "getmp3");
                intent.putExtra("filetype", "all");
                startActivity(intent);
                ApiUtils.report(getActivity(), Contants.report_event_button_mp3);
                break;
            case R.id.ll_video_cut:
                callUpSelecter();
                ApiUtils.report(getActivity(), Contants.report_event_button_cut_video);
                break;
            case R.id.iv_banner:
                ApiUtils.report(getActivity(), Contants.report_event_button_banner);
                break;
            case R.id.ll_more:
                ApiUtils.report(getActivity(), Contants.report_event_button_more);
                break;
            default:
                break;
        }
    }


    private void callUpSelecter() {
        // The picker is set to video only, no camera, a single media type and at most one item, so
        // the returned list holds at most one path.
        ImagePicker.getInstance()
                .setTitle("选择图片")//设置标题
                .showCamera(false)//设置是否显示拍照按钮
                .showImage(false)//设置是否展示图片
                .showVideo(true)//设置是否展示视频
                .setSingleType(true)//设置图片视频不能同时选择
                .setMaxCount(1)//设置最大选择数目
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start(getActivity(), REQ_CODE);//REQ_CODE为Intent调用的requestCode
    }


    /**
     * Null data or an empty or missing path list does nothing. Otherwise only the first path is
     * passed on as the "imgPath" extra: a list ["/x/clip.mp4"] starts the trimmer with imgPath
     * "/x/clip.mp4".
     */
    public static void getVideoResult(Intent data) {
        if (data != null) {
            List<String> imagePaths = data.getStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES);
            if (imagePaths != null && imagePaths.size() > 0) {
                Intent intent = new Intent(activity.get(), VideoTrimmerActivity.class);
                intent.putExtra("imgPath", imagePaths.get(0));
                activity.get().startActivity(intent);
            }
        }

    }

}
