/*
 * Loads images into ImageViews with Glide, using a placeholder, an error drawable and full disk
 * caching. The normal and large variants differ only in which drawable they use. The round variant
 * adds center-cropping and a RoundTransform with 8 dp corners. GlideImageLoader adapts these
 * loaders to the banner library's ImageLoader by delegating to loadLargeImage.
 */
package com.ralbetro.appupdatelibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralbetro.appupdatelibrary.R;
import com.youth.banner.loader.ImageLoader;

public class ImageUrlLoader {

    /**
     * load the normal size of image from server
     */
    public static void loadImage(final Context context, ImageView imageView,
                                 Object obj) {
        // A null context or view ends the call before any Glide request is made.
        if (context == null || imageView == null) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        RequestOptions requestOption = requestOptions.placeholder(R.drawable.icon_normal_weight)//将占位符图片显示出来
                .error(R.drawable.icon_normal_weight)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // obj is handed to Glide's load unchanged, so any source Glide accepts can be used.
        Glide.with(context).load(obj).apply(requestOption).into(imageView);
    }

    /**
     * load large size of image from server
     */
    public static void loadLargeImage(final Context context, ImageView imageView,
                                      Object obj) {
        if (context == null || imageView == null) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        RequestOptions requestOption = requestOptions.placeholder(R.drawable.icon_large_weight)//将占位符图片显示出来
                .error(R.drawable.icon_large_weight)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(obj).apply(requestOption).into(imageView);
    }

    /**
     * load image center-cropped with rounded corners
     */
    public static void loadRoundImage(Context context, ImageView imageView, Object obj) {
        // RoundTransform center-crops to the target size itself before rounding the corners, with
        // an 8 dp radius.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.icon_large_weight)
                .centerCrop()
                .transform(new RoundTransform(context, 8));
        RequestOptions requestOptions = new RequestOptions();
        RequestOptions requestOption = requestOptions.placeholder(R.drawable.icon_large_weight)//将占位符图片显示出来
                .error(R.drawable.icon_large_weight)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(options);
        Glide.with(context).load(obj).apply(requestOption).into(imageView);
    }

    /**
     * Lets the banner widget load each of its images through loadLargeImage.
     */
    public static class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object o, ImageView imageView) {
            ImageUrlLoader.loadLargeImage(context, imageView, o);
        }
    }
}
