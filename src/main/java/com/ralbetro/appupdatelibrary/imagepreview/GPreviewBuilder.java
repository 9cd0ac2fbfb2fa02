/*
 * Fluent builder for the preview screen. from() makes an intent aimed at GPreviewActivity, and
 * each setter stores one option as an extra on that intent and returns the builder for chaining.
 * start() then registers the loader and launches the intent. Options that are never set are simply
 * absent from the intent, and the preview screen decides what they mean.
 */
package com.ralbetro.appupdatelibrary.imagepreview;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.ZoomMediaLoader;
import com.ralbetro.appupdatelibrary.imagepreview.image.GlideImageLoader;
import com.ralbetro.appupdatelibrary.imagepreview.image.PhotoViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the image preview screen on a list of images, loaded through Glide.
 */
public class GPreviewBuilder {

    /**
     * Sent as a string extra holding the constant's name, Dot or Number.
     */
    public enum IndicatorType {
        Dot, Number
    }

    private final Activity mActivity;

    private final Intent mIntent;

    private GPreviewBuilder(Activity activity) {
        // Kept so that start() can launch the intent from this activity.
        this.mActivity = activity;
        this.mIntent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder setData(List<PhotoViewInfo> data) {
        // The list is copied into an ArrayList because putParcelableArrayListExtra accepts only
        // that type; a null list throws here.
        mIntent.putParcelableArrayListExtra(GPreviewActivity.KEY_IMAGE_PATHS, new ArrayList<>(data));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        // Index, into the list given to setData, of the image shown first.
        mIntent.putExtra(GPreviewActivity.KEY_POSITION, index);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        mIntent.putExtra(GPreviewActivity.KEY_TYPE, type.name());
        return this;
    }

    public GPreviewBuilder setSingleFling(boolean singleFling) {
        mIntent.putExtra(GPreviewActivity.KEY_SINGLE_FLING, singleFling);
        return this;
    }

    public GPreviewBuilder setSingleShowType(boolean singleShowType) {
        mIntent.putExtra(GPreviewActivity.KEY_SINGLE_SHOW_TYPE, singleShowType);
        return this;
    }

    public GPreviewBuilder setDrag(boolean drag) {
        mIntent.putExtra(GPreviewActivity.KEY_DRAG, drag);
        return this;
    }

    /**
     * Passed on unchanged; its unit is whatever the preview screen reads it as.
     */
    public GPreviewBuilder setDuration(int duration) {
        mIntent.putExtra(GPreviewActivity.KEY_DURATION, duration);
        return this;
    }

    /**
     * Registers the Glide loader the preview screen loads with, then opens it.
     */
    public void start() {
        ZoomMediaLoader.getInstance().init(new GlideImageLoader());
        mActivity.startActivity(mIntent);
    }
}
