/*
 * Picasso transformation that passes each bitmap through UtilHelper.zoom at 50 by 50 and then
 * UtilHelper.circleBitmap, recycling the source.
 */
package com.syritec.musicarc.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {


    @Override
    public Bitmap transform(Bitmap bitmap) {
        //bitmap 是原图
        Bitmap zoomBitmp = UtilHelper.zoom(bitmap,50,50);
        Bitmap bm= UtilHelper.circleBitmap(zoomBitmp);
        bitmap.recycle();
        return bm;
    }

    @Override
    public String key() {
        return "";
    }
}
