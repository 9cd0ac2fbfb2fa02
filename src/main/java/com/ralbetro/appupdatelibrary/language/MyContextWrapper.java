/*
 * wrap copies the current configuration, sets the given locale on the copy and returns a wrapper
 * whose resources use that locale. A null locale wraps the context unchanged.
 */
package com.ralbetro.appupdatelibrary.language;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * A context whose resources use the given locale; used in attachBaseContext so a screen opened
 * after a language change shows that language.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        if (locale == null) {
            return new MyContextWrapper(context);
        }
        Resources resources = context.getResources();
        // A copy, so that from N on the context's own configuration object is left untouched.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // From N on, the locale goes into a new configuration context. Below N there is no such
        // path, so the existing Resources object is updated in place instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
            context = context.createConfigurationContext(configuration);
        } else {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return new MyContextWrapper(context);
    }
}
