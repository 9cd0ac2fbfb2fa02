package com.ralbetro.aquasaasble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt links are the ones the app reads under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void appNameComesFromTheLinkedResources() {
        assertEquals("AquaBlue", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
