/*
 * Provides a base activity that sets a layout, then runs subclass hooks in a fixed order:
 * setContainerView, initViews, initData, initEvents. Between those steps it binds ButterKnife
 * views and a presenter through a ProxyActivity, and it releases the binding, the waiting dialog
 * and the presenter in onDestroy. It also offers helpers for text or string-resource toasts, a
 * reused waiting dialog, soft-keyboard show/hide callbacks, double-back-to-exit and EventBus
 * registration. Fragment switching records the last shown fragment and its container id. Those two
 * values survive state saving so the fragment can be shown again after the activity is recreated.
 */
package com.ralbetro.appupdatelibrary.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.language.MultiLanguageUtil;
import com.ralbetro.appupdatelibrary.language.MyContextWrapper;
import com.ralbetro.appupdatelibrary.mvp.base.basemvp.IBaseView;
import com.ralbetro.appupdatelibrary.mvp.proxy.ProxyActivity;
import com.ralbetro.appupdatelibrary.utils.CollectionUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements IBaseView{
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Request code that subclasses can use for the scan screen; nothing in this class reads it.
     */
    protected static final int SCAN_CODE = 0x0110;
    /**
     * Bundle keys under which onSaveInstanceState stores the last fragment's class name and
     * container id.
     */
    private static final String TAG_FRAGMENT = "fragment";
    private static final String TAG_LAYOUT_ID = "fragmentId";

    private ProxyActivity mProxyActivity;

    private Unbinder mBind;
    /**
     * True until the first onResume, so justLoadOnce runs a single time per instance.
     */
    private boolean mJustLoadOnce = true;
    /**
     * 等待对话框
     */
    private ZLoadingDialog mWaitDialog;

    /**
     * Enables the double-back-press exit in onKeyDown; set through setNeedOnKeyDown.
     */
    private boolean sNeedOnKeyDown = false;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always count as "long ago".
     */
    private long currentTime = 0;
    protected boolean needShowToast = true;

    /**
     * Last fragment passed to switchFragment and its container id, saved for state restore.
     */
    private Fragment mLastFragment;
    private int mLastFragmentId;

    protected abstract int setLayoutId();

    protected void setContainerView() {
    }

    protected void onScanCodeResult(String result) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initEvents() {
    }

    protected void openScanActivity() {
    }

    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance launched only to bring an existing task forward finishes at once, before any
        // layout or hook runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(setLayoutId());
        // Runs after setContentView so a subclass can inflate its own content into the base layout
        // before ButterKnife binds and initViews looks views up.
        setContainerView();
        if (mBind == null) {
            mBind = ButterKnife.bind(this);
        }
        // 创建代理并绑定Presenter
        mProxyActivity = this.createProxyActivity();
        // The presenter is bound before initViews, initData and initEvents, so those hooks can
        // already use it.
        mProxyActivity.bindPresenter();
        initViews();
        initData();
        initEvents();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved language locale, so every resource lookup in this
        // activity uses that language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, MultiLanguageUtil.getLanguageLocale(newBase)));
    }

    private ProxyActivity createProxyActivity() {
        // Lazily creates a single ProxyActivity per activity; later calls return the same one.
        if (mProxyActivity == null) {
            mProxyActivity = new ProxyActivity(this);
            return mProxyActivity;
        }
        return mProxyActivity;
    }

    @Override
    public void showMsg(Object s) {
        showToast(s);
    }

    @Override
    public Activity getAtc() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Resolves a message: null gives null, a String is returned as is, and a positive Integer is
     * read as a string resource id. Any other value, such as Integer 0 or a Long, gives "".
     */
    protected String getResStr(Object s) {
        if(s == null){
            return null;
        }
        if (s instanceof String) {
            return (String) s;
        }
        if (s instanceof Integer) {
            int id = (int) s;
            if (id > 0) {
                return getResources().getString(id);
            }
        }
        return "";
    }

    protected int getResColor(int colorId) {
        return getResources().getColor(colorId);
    }

    protected void showToast(Object s) {
        // needShowToast lets a subclass silence every message sent through showMsg and showToast.
        if (!needShowToast) return;
        String str = getResStr(s);
        if (StringUtils.isBlank(str)) return;
        // Uses the application context so the toast does not hold this activity.
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    protected void skipActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag before calling the hook, so later resumes skip it.
        if (mJustLoadOnce) {
            mJustLoadOnce = false;
            justLoadOnce();
        }
    }

    protected void justLoadOnce() {
        Log.e(TAG, "justLoadOnce");
    }

    protected void setNeedOnKeyDown(boolean isNeedOnKeyDown) {
        this.sNeedOnKeyDown = isNeedOnKeyDown;
    }

    @Override
    protected void onDestroy() {
        // Releases resources in order: view bindings, then the waiting dialog, then the presenter,
        // all before the framework's own teardown.
        if (mBind != null) {
            mBind.unbind();
            mBind = null;
        }
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
        if (mProxyActivity != null) {
            mProxyActivity.unbindPresenter();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the flag on, the first back press shows the exit hint. A second press within 2000
        // ms exits the app through ActivityStackManager. A press after a longer gap shows the hint
        // again and restarts the window.
        if (sNeedOnKeyDown) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (System.currentTimeMillis() - currentTime > 2000) {
                    showMsg(R.string.exit);
                    currentTime = System.currentTimeMillis();
                } else {
                    ActivityStackManager.getInstance().exitApp();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Treats the keyboard as shown when the visible window frame ends more than 100 dp above the
     * root view's bottom. For example, at density 3 the threshold is 300 px, so an 800 px
     * difference counts as shown.
     */
    private boolean isKeyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        boolean isKeyboardShown = heightDiff > softKeyboardHeight * dm.density;

        return isKeyboardShown;
    }


    /**
     * 设置键盘状态改变监听
     */
    protected void setKeyboardStateListener() {
        // Watches the content root, whose visible frame shrinks when the keyboard opens.
        final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        //监听根布局的变化
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Each global layout schedules a check 100 ms later, after the window has resized.
                // One keyboard change can therefore trigger several show or hide callbacks.
                rootView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isKeyboardShown(rootView)) {
                            onKeyBoardShow();
                        } else {
                            onKeyBoardHide();
                        }
                    }
                }, 100);
            }
        });
    }

    protected void onKeyBoardShow() {
    }

    protected void onKeyBoardHide() {
    }

    protected void registerEventBus() {
        // The isRegistered guards let these be called repeatedly without registering twice or
        // unregistering an unregistered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 显示等待对话框
     *
     * @param strId 文字或资源ID
     */
    protected void showWaitingDialog(Object strId) {
        // Resolves the text with getResStr first, and the dialog is not cancellable by back.
        showWaitingDialog(getResStr(strId), false);
    }

    /**
     * 显示等待对话框
     *  @param strId 文字或资源ID
     */
    protected void showWaitingDialog(Object strId, boolean isBack) {
        // The dialog is created only once. Later calls only replace its hint text, so isBack takes
        // effect only on the first call.
        if (isFinishing())
            return;
        String content = StringUtils.getResStr(strId, this);
        if (mWaitDialog == null) {
            mWaitDialog = DisplayUtil.buildSimpleDialog(getContext(), content, isBack);
        } else {
            mWaitDialog.setHintText(content);
        }
        mWaitDialog.show();
    }

    /**
     * 隐藏等待对话框
     */
    public void hideWaitingDialog() {
        // Skipped while finishing; onDestroy dismisses the dialog anyway.
        if (isFinishing())
            return;
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    protected void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing unless id is a positive container id. The fragment and id are recorded even
     * when the fragment is null, which clears the saved state target without committing anything.
     */
    protected void switchFragment(Fragment fragment, int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && id > 0) {
            mLastFragment = fragment;
            mLastFragmentId = id;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragment != null) {
                List<Fragment> fragmentList = fragmentManager.getFragments();
                // Hides every visible fragment the manager holds, so only the target fragment
                // stays visible.
                if (CollectionUtils.isNotEmpty(fragmentList)) {
                    for (Fragment childFragment : fragmentList) {
                        if (!childFragment.isHidden()) {
                            fragmentTransaction.hide(childFragment);
                        }
                    }
                }
                if (!fragment.isAdded()) {
                    // The tag is the simple class name, which is the key getFragmentByClass uses
                    // to find it again.
                    fragmentTransaction.add(id, fragment, fragment.getClass().getSimpleName());
                } else {
                    fragmentTransaction.show(fragment);
                }
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mLastFragment != null) {
            // The full class name is stored so Class.forName can resolve it on restore.
            outState.putString(TAG_FRAGMENT, mLastFragment.getClass().getName());
            outState.putInt(TAG_LAYOUT_ID, mLastFragmentId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String fragmentName = savedInstanceState.getString(TAG_FRAGMENT);
        if (StringUtils.isNotBlank(fragmentName)) {
            try {
                // Finds the fragment the system kept by its tag, or creates a new instance. Only a
                // kept fragment that is hidden is shown again, because a fresh instance is neither
                // added nor hidden.
                mLastFragment = getFragmentByClass(Class.forName(fragmentName));
                if (mLastFragment != null && mLastFragment.isHidden()) {
                    switchFragment(mLastFragment, savedInstanceState.getInt(TAG_LAYOUT_ID));
                }
            } catch (Exception e) {
                // Any failure, such as an unknown class name, is printed and restore continues
                // without a fragment.
                e.printStackTrace();
            }
        }
    }


    protected Fragment getFragmentByClass(Class clazz) {
        // Looks the fragment up by the same simple-name tag that switchFragment uses when adding
        // it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
        if (fragment != null) {
            // 系统重启时缓存了fragment，用缓存的fragment
            return fragment;
        }
        try {
            // Needs an accessible no-argument constructor; if creation fails, null is returned.
            fragment = (Fragment) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

}
