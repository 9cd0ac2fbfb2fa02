/*
 * Checks that picking a language in SetLanguageAdapter and saving it through MultiLanguageUtil
 * makes a screen built afterwards run in that locale, and that each saved number maps to one
 * locale. Both tests write the saved choice into the shared Application's preferences, so tearDown
 * puts the saved value back to 0 and restores the default LocaleList captured when the test
 * instance was made. Without that, later tests would inherit French. localeOfNewScreen sets up
 * UpdateInitializer, then builds a FeedbackActivity and reads the locale its resources were
 * configured with.
 */
package com.ralbetro.appupdatelibrary.compayinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.LocaleList;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.UpdateInitializer;
import com.ralbetro.appupdatelibrary.language.CommSharedUtil;
import com.ralbetro.appupdatelibrary.language.MultiLanguageUtil;
import com.ralbetro.appupdatelibrary.language.ui.LanguageBean;
import com.ralbetro.appupdatelibrary.language.ui.SetLanguageAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

/**
 * J19: the language picked in the list is saved, and screens opened afterwards use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageChoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured at construction, before any test changes it, so tearDown can restore the device's
     * locales.
     */
    private final LocaleList systemLocales = LocaleList.getDefault();

    @After
    public void tearDown() {
        // Saved value 0 follows the system locale, as eachSavedValueSelectsItsLocale checks, so
        // this undoes whatever a test chose.
        MultiLanguageUtil.updateLanguage(app, 0);
        LocaleList.setDefault(systemLocales);
    }

    private Locale localeOfNewScreen() {
        // Initialization comes before the activity is built, so its creation runs against an
        // initialized UpdateInitializer.
        UpdateInitializer.getInstance().init(app);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class)).setup().get();
        // Index 0 is the primary locale of the screen's resources, which is where a saved language
        // shows up.
        return screen.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void chosenLanguageIsSavedAndUsedByTheNextScreen() {
        // Starting from 0 fixes the initial state: before any pick, row 5 is the one shown
        // checked.
        MultiLanguageUtil.updateLanguage(app, 0);
        List<LanguageBean> languages = MultiLanguageUtil.getLanguages(app);
        SetLanguageAdapter adapter = new SetLanguageAdapter(app, languages);
        FrameLayout parent = new FrameLayout(app);
        assertEquals(View.VISIBLE, adapter.getView(5, null, parent).findViewById(R.id.iv_check).getVisibility());

        // The user picks the fourth row, French.
        adapter.updateSelect(3);
        // The test takes both steps itself: updateSelect for the adapter's check marks, and
        // updateLanguage to store the row's language type.
        MultiLanguageUtil.updateLanguage(app, languages.get(3).getLanguageType());
        assertEquals("Français", ((android.widget.TextView) adapter.getView(3, null, parent).findViewById(R.id.tv_language)).getText().toString());
        assertEquals(View.VISIBLE, adapter.getView(3, null, parent).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getView(5, null, parent).findViewById(R.id.iv_check).getVisibility());
        // Row 3's language type is 3, the same value that eachSavedValueSelectsItsLocale maps to
        // "fr".
        assertEquals(3, MultiLanguageUtil.getSaveLanguage(app));
        assertEquals("fr", localeOfNewScreen().getLanguage());
        // A fresh getLanguages call reads the saved value back, so row 3 is marked checked in a
        // newly built list too.
        assertTrue(MultiLanguageUtil.getLanguages(app).get(3).isCheck());
    }

    @Test
    public void eachSavedValueSelectsItsLocale() {
        Locale system = MultiLanguageUtil.getSysLocale(app);
        // Indexed by saved value: 0 and 6 both fall back to the system language, while 1 to 5 give
        // fixed languages, for example type 2 gives "ar".
        String[] expected = {system.getLanguage(), "en", "ar", "fr", "pt", "zh", system.getLanguage()};
        for (int type = 0; type <= 6; type++) {
            // The preference is written directly, not through updateLanguage, so only the lookup
            // in getLanguageLocale is exercised.
            CommSharedUtil.getInstance(app).putInt(MultiLanguageUtil.SAVE_LANGUAGE, type);
            assertEquals("type " + type, expected[type], MultiLanguageUtil.getLanguageLocale(app).getLanguage());
        }
    }
}
