/*
 * Stand-in for the preview library's MySimpleTarget (com.previewlibrary.loader), which no registry
 * serves: how an IZoomMediaLoader tells the preview page that its image has arrived or failed.
 */
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
