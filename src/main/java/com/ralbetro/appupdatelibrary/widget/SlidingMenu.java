/*
 * A horizontal scroll view used as a side menu. Its single child holds exactly two views: the menu
 * on the left and the content, which is as wide as the screen. A scroll of 0 shows the menu fully
 * and a scroll of mMenuWidth hides it. Flings from the gesture detector and releases in
 * onTouchEvent both end in openMenu or closeMenu, which set the shared isMenuOpen flag.
 * onScrollChanged rescales both views from the current scroll on every change.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import androidx.core.view.ViewCompat;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;

/**
 * 侧滑菜单，滑动时缩放菜单与内容
 */
public class SlidingMenu extends HorizontalScrollView {

    private View mMenuView;
    private View mContainerView;
    private int mMenuWidth;
    /**
     * onLayout reads this flag to restore the open or closed position.
     */
    private boolean isMenuOpen=false;
    private GestureDetector mGestureDetector;
    private ViewGroup mRootView;

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
        // The menu width is in pixels, taken from menu_width or else 325dp, and rounded.
        mMenuWidth = Math.round(typedArray.getDimension(R.styleable.SlidingMenu_menu_width, DisplayUtil.dip2px(getContext(),325)));
        typedArray.recycle();
        initDetecor();
    }

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initDetecor() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are mostly vertical are ignored. For example, vx 100 and vy 300
                // gives 100 < 200, so the gesture is left to normal scrolling.
                if (Math.abs(velocityX) < Math.abs(velocityY)*2/3f){//防止上下滑动时,ScrollView不滚动了
                    return false;
                }
                // Only a leftward fling while open or a rightward fling while closed is acted on;
                // any other fling returns false.
                if (isMenuOpen) {
                    if (velocityX < 0) {
                        closeMenu();
                        return true;
                    }
                }else{
                    if (velocityX > 0) {
                        openMenu();
                        return true;
                    }
                }
                return false;
            }

        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // A missing child or a wrong count fails here at inflation, instead of later at scroll
        // time.
        mRootView = (ViewGroup) getChildAt(0);

        if (mRootView == null) {
            throw new NullPointerException("Child cannot be null!");
        }

        if (!(mRootView.getChildCount() == 2)) {
            throw new RuntimeException("Only two can be placed view");
        }

        mMenuView = mRootView.getChildAt(0);
        mContainerView = mRootView.getChildAt(1);

        // The widths are set before the first measure, so the scroll range equals mMenuWidth.
        mMenuView.getLayoutParams().width = mMenuWidth;
        mContainerView.getLayoutParams().width = getScreenWidth(getContext());
    }

    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scrolling by the menu width puts the menu off screen, so the content shows first.
        // An open menu stays open across relayouts.
        scrollTo(isMenuOpen ? 0 : mMenuWidth, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A handled fling consumes the event, so the release snap below does not also run.
        if(mGestureDetector!=null && mGestureDetector.onTouchEvent(ev)){
            return true;
        }
        // When the inherited interceptor accepts this event, default scrolling handles it and the
        // snap is skipped.
        if(onInterceptTouchEvent(ev)){
            return super.onTouchEvent(ev);
        }
        // On release the view snaps to the nearer end. With mMenuWidth 800, a scrollX of 300 is
        // below 400 and opens the menu, while 500 closes it.
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            int curScrollX = getScrollX();
            float curScrollY = getScrollY();
            if (Math.abs(curScrollX) > Math.abs(curScrollY) * 2 / 3f) {//防止上下滑动时,ScrollView不滚动了
                if (curScrollX < mMenuWidth / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
            }
            return false;
        }
        return super.onTouchEvent(ev);
    }

    private void closeMenu() {
        // The flag changes at once, while the scroll animates after it.
        smoothScrollTo(mMenuWidth, 0);
        isMenuOpen = false;
    }

    private void openMenu() {
        smoothScrollTo(0, 0);
        isMenuOpen = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // progress runs from 0 when open to 1 when closed. At l=400 of 800 it is 0.5, which gives
        // a content scale of 0.925, a menu alpha of 0.75, a menu scale of 0.925 and a menu shift
        // of 80px.
        float progress = l * 1f / mMenuWidth;
        float scale = 0.85f + progress*0.15f;
        // The pivot is the left edge at mid height, so the content shrinks toward the menu side.
        ViewCompat.setPivotX(mContainerView,0);
        ViewCompat.setPivotY(mContainerView,mContainerView.getMeasuredHeight()/2);
        ViewCompat.setScaleX(mContainerView, scale);
        ViewCompat.setScaleY(mContainerView, scale);

        ViewCompat.setAlpha(mMenuView,0.5f + 0.5f*(1-progress));
        float menuScale = 0.85f + (1-progress)*0.15f;
        ViewCompat.setScaleX(mMenuView, menuScale);
        ViewCompat.setScaleY(mMenuView, menuScale);
        // The shift grows as the menu scrolls away, so the menu moves slower than the content.
        ViewCompat.setTranslationX(mMenuView, 0.2f * l);
    }

}
