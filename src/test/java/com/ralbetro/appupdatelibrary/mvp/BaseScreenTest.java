/*
 * Checks two things BaseActivity does for its subclasses. Fields marked @InjectPresenter,
 * including a private one declared in a superclass, get presenters bound to the screen and to a
 * model, and those are unbound on destroy. A saved language value is also applied to a newly built
 * screen. CountScreen and DetailScreen are minimal subclasses using the layout_base_title layout,
 * and the inherited private field is read back by reflection.
 */
package com.ralbetro.appupdatelibrary.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.language.CommSharedUtil;
import com.ralbetro.appupdatelibrary.language.MultiLanguageUtil;
import com.ralbetro.appupdatelibrary.mvp.base.BaseActivity;
import com.ralbetro.appupdatelibrary.mvp.base.basemvp.BaseModel;
import com.ralbetro.appupdatelibrary.mvp.base.basemvp.BasePresenter;
import com.ralbetro.appupdatelibrary.mvp.base.basemvp.IBaseView;
import com.ralbetro.appupdatelibrary.mvp.inject.InjectPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J21 and J19: a base screen binds its presenters and wraps itself in the saved language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseScreenTest {

    public static class CountModel extends BaseModel {
    }

    public static class CountPresenter extends BasePresenter<IBaseView, CountModel> {
    }

    /**
     * Supplies only a layout id, so any presenter binding observed comes from BaseActivity.
     */
    public static class CountScreen extends BaseActivity {
        @InjectPresenter
        private CountPresenter presenter;

        @Override
        protected int setLayoutId() {
            return R.layout.layout_base_title;
        }
    }

    /**
     * Adds a second annotated field, so one screen covers both a field of its own class and a
     * private one inherited from CountScreen.
     */
    public static class DetailScreen extends CountScreen {
        @InjectPresenter
        CountPresenter second;
    }

    @Test
    public void presentersAreBoundForTheScreensLife() {
        // setup() runs the activity through creation, so the presenters are in place before get()
        // returns the screen.
        ActivityController<DetailScreen> controller = Robolectric.buildActivity(DetailScreen.class).setup();
        DetailScreen screen = controller.get();
        CountPresenter own = screen.second;
        CountPresenter inherited = getPresenter(screen);
        assertSame(screen, own.getView());
        assertSame(screen, inherited.getView());
        // The model created matches the presenter's second type argument, CountModel.
        assertTrue(own.getModel() instanceof CountModel);
        // After destroy both view and model are cleared; checking the view on one presenter and
        // the model on the other covers both fields.
        controller.destroy();
        assertNull(own.getView());
        assertNull(inherited.getModel());
    }

    @Test
    public void languageSavedInAnEarlierRunAppliesToANewScreen() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The preference is written directly, as a value left by an earlier run would be; 3 is
            // the French entry.
            CommSharedUtil.getInstance(app).putInt(MultiLanguageUtil.SAVE_LANGUAGE, 3);
            assertEquals("fr", language(Robolectric.buildActivity(CountScreen.class).setup().get()));
        } finally {
            // Reset in finally so later tests start from the system language even if the assertion
            // fails.
            CommSharedUtil.getInstance(app).putInt(MultiLanguageUtil.SAVE_LANGUAGE, 0);
        }
    }

    private static String language(BaseActivity screen) {
        return screen.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    private static CountPresenter getPresenter(CountScreen screen) {
        try {
            // The field is private to CountScreen, so it is looked up on that class and made
            // accessible; a reflection failure becomes an AssertionError so the test fails
            // plainly.
            java.lang.reflect.Field f = CountScreen.class.getDeclaredField("presenter");
            f.setAccessible(true);
            return (CountPresenter) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
