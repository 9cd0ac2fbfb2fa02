/*
 * Checks that PreviewPhotoUtils.preview starts GPreviewActivity from a plain activity, with the
 * photos, the chosen start position and the indicator type as extras, and leaves GlideImageLoader
 * installed as the ZoomMediaLoader's loader. Two forms of the call are compared: a list with a
 * start index gets the "Number" indicator, while a single URL gets "Dot".
 */
package com.ralbetro.appupdatelibrary.imagepreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.ralbetro.appupdatelibrary.imagepreview.image.GlideImageLoader;
import com.ralbetro.appupdatelibrary.imagepreview.image.PhotoViewInfo;
import com.ralbetro.appupdatelibrary.imagepreview.image.PreviewPhotoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** J29: previewing photos opens the preview screen on them, loading through Glide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreviewTest {

    @Test
    public void previewOpensTheScreenOnTheChosenPhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 picks the second photo, and KEY_POSITION must carry it unchanged.
        PreviewPhotoUtils.preview(activity, Arrays.asList(new PhotoViewInfo("http://127.0.0.1/a.png"),
                new PhotoViewInfo("http://127.0.0.1/b.png")), 1, false);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The photos travel as a parcelable list of IThumbViewInfo in the order given, so index 1
        // is the b.png entry.
        ArrayList<IThumbViewInfo> images = intent.getParcelableArrayListExtra(GPreviewActivity.KEY_IMAGE_PATHS);
        assertEquals("http://127.0.0.1/b.png", images.get(1).getUrl());
        assertEquals(1, intent.getIntExtra(GPreviewActivity.KEY_POSITION, -1));
        assertEquals("Number", intent.getStringExtra(GPreviewActivity.KEY_TYPE));
        // The loader is held by the ZoomMediaLoader singleton, so it is checked after a preview
        // call has run.
        assertTrue(ZoomMediaLoader.getInstance().getLoader() instanceof GlideImageLoader);

        PreviewPhotoUtils.preview(activity, "http://127.0.0.1/c.png");
        // getNextStartedActivity removed the first Intent above, so this one is the Intent from
        // the single-URL call.
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Dot", intent.getStringExtra(GPreviewActivity.KEY_TYPE));
    }
}
