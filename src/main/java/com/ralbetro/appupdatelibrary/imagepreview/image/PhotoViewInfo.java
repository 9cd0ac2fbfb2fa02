/*
 * Parcelable image entry whose only state is the URL. writeToParcel writes the URL, and the Parcel
 * constructor reads it back in the same order. CREATOR calls that constructor when the preview
 * screen unpacks the list.
 */
package com.ralbetro.appupdatelibrary.imagepreview.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One image for the preview screen, by its URL.
 */
public class PhotoViewInfo implements IThumbViewInfo {

    private final String url;

    public PhotoViewInfo(String url) {
        this.url = url;
    }

    /**
     * This constructor must read fields in exactly the order writeToParcel writes them.
     */
    protected PhotoViewInfo(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Parcelable.Creator<PhotoViewInfo> CREATOR = new Parcelable.Creator<PhotoViewInfo>() {
        @Override
        public PhotoViewInfo createFromParcel(Parcel source) {
            return new PhotoViewInfo(source);
        }

        @Override
        public PhotoViewInfo[] newArray(int size) {
            return new PhotoViewInfo[size];
        }
    };
}
