/*
 * Lets the image picker library show thumbnails through Glide: each path is loaded into the given
 * ImageView and center-cropped to fill it, with the request tied to the view's context.
 */
package com.syritec.musicarc.view;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * 选择器的图片加载：用 Glide 显示图片或视频的缩略图
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).centerCrop().into(imageView);
    }
}
