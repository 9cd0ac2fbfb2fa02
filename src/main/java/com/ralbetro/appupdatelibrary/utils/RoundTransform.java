/*
 * A Glide BitmapTransformation that center-crops the image to the requested size and then redraws
 * it with rounded corners. The corner radius is the dp value multiplied by the system display
 * density. The image is drawn into an ARGB_8888 bitmap of the same size, through a BitmapShader
 * clipped to a rounded rectangle.
 */
package com.ralbetro.appupdatelibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundTransform extends BitmapTransformation {

    /**
     * The corner radius in pixels, held separately by each instance.
     */
    private float radius = 0f;

    private Context context;


    public RoundTransform(Context context) {
        // Defaults to a 4 dp radius.
        this(context, 4);
    }

    public RoundTransform(Context context, int dp) {
        this.context = context;
        // Uses the system density rather than the passed context; for example, density 3 with 8 dp
        // gives a 24 px radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source){
        if(source == null){
            return null;
        }
        // Reuses a pooled bitmap of the same size when the pool returns one, and allocates a new
        // one otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if(result == null){
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF roundRectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Pixels outside the rounded rectangle are not drawn, so the corners keep whatever the
        // result bitmap already held.
        canvas.drawRoundRect(roundRectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {

    }

    public String getId() {
        // Combines the class name with the rounded radius; a 24 px radius gives the class name
        // followed by 24.
        return getClass().getName() + Math.round(radius);
    }
}
