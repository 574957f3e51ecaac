// Stand-in for the image picker library com.lcw.library.imagepicker (not served by any registry):
// the ImagePicker entry with only the setters the app calls, and start, which opens the picking screen.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * 图片/视频选择器入口（单例），配置由选择页面读取
 */
public class ImagePicker {
    /**
     * 选择结果的 key（ArrayList<String> 路径）
     */
    public static final String EXTRA_SELECT_IMAGES = "selectItems";

    private static ImagePicker instance;

    private String title;
    private boolean showImage = true;
    private boolean showVideo = true;
    private boolean singleType;
    private int maxCount = 1;
    private ImageLoader imageLoader;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 此替代品没有拍照功能，只接受设置
     */
    public ImagePicker showCamera(boolean showCamera) {
        // The showCamera argument is dropped here, whereas in the library passing true adds a
        // take-photo entry to the picking screen; this ImagePickerActivity only lists media
        // already on the device.
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setSingleType(boolean singleType) {
        this.singleType = singleType;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * 打开选择页面，结果回到 activity 的 onActivityResult
     */
    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public boolean isSingleType() {
        return singleType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
