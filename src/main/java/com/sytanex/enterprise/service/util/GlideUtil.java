/*
 * Loads images into an ImageView with Glide, cropped to rounded corners; one overload takes a
 * drawable resource id and the other a URL, and both build the same transform options.
 */
package com.sytanex.enterprise.service.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide管理类
 */

public class GlideUtil {
    //加载圆角图片 -- R资源
    public static void loadRoundCornerImage(int roundNum, ImageView imageView, int id) {
        // RoundedCorners takes its radius in pixels, so a roundNum of 8 gives 8px corners whatever
        // the screen density.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(roundNum));
        // Binding the request to the view ties it to the view's lifecycle, and into() replaces any
        // earlier load still pending on that view.
        Glide.with(imageView)
                .load(id)
                .apply(options)
                .into(imageView);
    }

    //加载圆角图片 -- 网络资源
    public static void loadRoundCornerImage(int roundNum, ImageView imageView, String url) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(roundNum));
        Glide.with(imageView)
                .load(url)
                .apply(options)
                .into(imageView);
    }


}
