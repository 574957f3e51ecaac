// Stand-in for the image picker library com.lcw.library.imagepicker (not served by any registry):
// its image loader interface, with only the method the stand-in's picking screen calls.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

/**
 * 图片加载器：选择页面通过它显示缩略图
 */
public interface ImageLoader {

    void loadImage(ImageView imageView, String imagePath);
}
