/*
 * Stand-in for the preview library's IZoomMediaLoader (com.previewlibrary.loader), which no registry
 * serves: the app's image loader that the preview screen uses, registered with ZoomMediaLoader. Each
 * load belongs to the preview page (a Fragment) that shows it.
 */
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {
    void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void onStop(Fragment context);

    void clearMemory(Context c);
}
