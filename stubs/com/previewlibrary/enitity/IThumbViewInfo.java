/*
 * Stand-in for the preview library's IThumbViewInfo (com.previewlibrary.enitity), which no registry
 * serves: one image handed to the preview screen (GPreviewActivity), by its URL. Parcelable, as the
 * images travel to the screen in its Intent.
 */
package com.previewlibrary.enitity;

import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();
}
