/*
 * Plugs Glide into the preview library's IZoomMediaLoader so that the preview screens can display
 * images. Still images load as bitmaps into a custom target, which reports to the caller's
 * MySimpleTarget and then sets the bitmap itself. GIFs load straight into the ImageView, with a
 * request listener that reports the outcome and leaves display to Glide. onStop and clearMemory
 * pass directly through to Glide's per-fragment request manager and its memory cache.
 */
package com.ralbetro.appupdatelibrary.imagepreview.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class GlideImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(@NonNull Fragment context, @NonNull String path, @NonNull final ImageView imageView, final MySimpleTarget simpleTarget) {
        // Glide.with(fragment) binds the request to that fragment's lifecycle, so the load is
        // paused or cleared along with the fragment.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(new RequestOptions().fitCenter())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The failure is forwarded with Glide's error drawable, which may be null.
                        simpleTarget.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The caller is told the load succeeded before the bitmap is placed in the
                        // view.
                        simpleTarget.onResourceReady();
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    @Override
    public void displayGifImage(@NonNull Fragment context, @NonNull String path, @NonNull ImageView imageView, final MySimpleTarget simpleTarget) {
        // Loading into the ImageView lets Glide run the GIF animation itself. RESOURCE caches the
        // decoded result on disk, and dontAnimate drops the fade-in transition.
        Glide.with(context)
                .asGif()
                .load(path)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate())
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // The GlideException is not passed on, so the caller always gets a null
                        // drawable here.
                        simpleTarget.onLoadFailed(null);
                        // Returning false keeps Glide's default failure handling on the target,
                        // such as any error placeholder.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        simpleTarget.onResourceReady();
                        // Returning false lets Glide go on and set the GifDrawable into the
                        // ImageView.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void onStop(@NonNull Fragment context) {
        // Pauses every request held by this fragment's request manager.
        Glide.with(context)
                .onStop();
    }

    @Override
    public void clearMemory(@NonNull Context c) {
        // Drops Glide's in-memory caches. Glide expects this call on the main thread.
        Glide.get(c).clearMemory();
    }
}
