/*
 * Opens the image preview screen, either for a single URL or for a list of images starting at a
 * chosen index. The single-URL form wraps the URL in a one-item list and starts at index 0. An
 * optional first Boolean chooses dot or number page indicators.
 */
package com.ralbetro.appupdatelibrary.imagepreview.image;

import android.app.Activity;

import com.ralbetro.appupdatelibrary.imagepreview.GPreviewBuilder;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PreviewPhotoUtils {
    public static void preview(Activity activity, String url, Boolean... isDot) {
        // A null activity or a blank URL makes the call do nothing.
        if (activity == null || StringUtils.isBlank(url)) {
            return;
        }
        List<PhotoViewInfo> infoList = new ArrayList<>();
        infoList.add(new PhotoViewInfo(url));
        preview(activity, infoList, 0, isDot);
    }

    public static void preview(Activity activity, List<PhotoViewInfo> data, int index, Boolean... isDot) {
        // A null or empty list does nothing. The index is passed on without a range check.
        if (activity == null || data == null || data.size() <= 0) {
            return;
        }
        GPreviewBuilder.from(activity)
                .setData(data)
                .setCurrentIndex(index)
                .setSingleFling(true)
                .setSingleShowType(true)
                .setDrag(true)
                .setDuration(0)
                .setType(isDot(data, isDot) ? GPreviewBuilder.IndicatorType.Dot : GPreviewBuilder.IndicatorType.Number)
                .start();
    }


    /**
     * Dot style is the default. The first flag only decides when there are two or more images: one
     * image with false still gives Dot, while three images with false give Number.
     */
    private static boolean isDot(List<PhotoViewInfo> data, Boolean... isDot) {
        if (data != null && data.size() > 1 && isDot != null && isDot.length>=1) {
            return isDot[0];
        }
        return true;
    }
}
