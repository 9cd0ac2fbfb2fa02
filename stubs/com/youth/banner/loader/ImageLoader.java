/*
 * Stand-in for Banner 1.4's ImageLoader (com.youth.banner.loader), which no registry serves: the app's
 * hook that puts one banner image (a URL, resource id or anything its loader understands) into a view.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
