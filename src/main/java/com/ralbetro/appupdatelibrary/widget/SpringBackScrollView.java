/*
 * A ScrollView that lets its single child be pulled past the top or bottom edge and then slides it
 * back. onFinishInflate captures the first child, and onTouchEvent runs each event through
 * commonTouchEvent before the normal scroll handling. On a move while the scroll position is at
 * either end, the child is laid out again, shifted by half the finger travel, and its resting
 * bounds are saved in normal. On release a 200 ms TranslateAnimation carries it back; the
 * animation's end callback restores the layout, empties normal and re-enables touch tracking.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class SpringBackScrollView extends ScrollView {
    /**
     * Last touch Y seen. A value of 0 means there is no previous sample, so the next move uses its
     * own Y as the base and yields a delta of 0.
     */
    private float y;
    // original layout position of the inner view
    private Rect normal = new Rect();
    /**
     * False while the return animation runs; commonTouchEvent ignores every event then, so a new
     * drag cannot start mid-animation.
     */
    private boolean animationFinish = true;
    private View innerView;

    public SpringBackScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turns off the platform edge effect so the only over-scroll feedback is this view's own
        // displacement of the child.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public SpringBackScrollView(Context context) {
        this(context, null);
    }

    public SpringBackScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is tracked; with no children innerView stays null and onTouchEvent
        // passes events straight through.
        if (getChildCount() > 0){
            innerView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (innerView == null) {
            return super.onTouchEvent(ev);
        } else {
            // commonTouchEvent only moves the child's layout; super still gets the event, so
            // normal scrolling carries on.
            commonTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }

    private void commonTouchEvent(MotionEvent ev) {
        if (animationFinish) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:{
                    y = ev.getY();
                }
                break;
                case MotionEvent.ACTION_UP:
                    // Clearing y makes the first move of the next gesture start from its own
                    // position instead of this gesture's last point.
                    y = 0;
                    // Animates back only when a drag actually shifted the child, which is when
                    // normal holds saved bounds.
                    if (isNeedAnimation()) {
                        animation();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float preY = y;
                    float nowY = ev.getY();
                    if (preY == 0) {
                        preY = ev.getY();
                    }
                    // Positive when the finger moves up. For example, preY 300 and nowY 260 give a
                    // deltaY of 40, and the child moves up by 20.
                    int deltaY = (int) (preY - nowY);
                    y = nowY;
                    // at the top or bottom edge: drag the inner view by half the distance
                    if (isNeedMove()) {
                        // Bounds are saved only on the first shift of a drag, so later moves keep
                        // the true resting position.
                        if (normal.isEmpty()) {
                            normal.set(innerView.getLeft(), innerView.getTop(), innerView.getRight(),
                                    innerView.getBottom());
                        }
                        innerView.layout(innerView.getLeft(), innerView.getTop() - deltaY / 2,
                                innerView.getRight(), innerView.getBottom() - deltaY / 2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // animate the inner view back to its original position
    private void animation() {
        // Moves the drawing from the child's current spot toward its saved top. For example, a
        // current top of -20 and a saved top of 0 give a distance of 20.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, normal.top
                - innerView.getTop());
        ta.setDuration(200);
        ta.setAnimationListener(new TranslateAnimation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                animationFinish = false;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                innerView.clearAnimation();
                // Once the animation is cleared the child would jump back to its shifted layout,
                // so the saved bounds are applied here. Emptying normal lets the next drag save
                // fresh bounds.
                innerView.layout(normal.left, normal.top, normal.right, normal.bottom);
                normal.setEmpty();
                animationFinish = true;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        innerView.startAnimation(ta);
    }

    private boolean isNeedAnimation() {
        return !normal.isEmpty();
    }

    /**
     * Whether the view is scrolled to the top or the bottom.
     */
    private boolean isNeedMove() {
        // Maximum scroll distance. A 1500 px child in a 1000 px view gives 500, so a scrollY of 0
        // is the top and 500 is the bottom. A child shorter than the view makes this negative, so
        // only the scrollY == 0 test can match.
        int offset = innerView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        Log.e("sdp","getMeasuredHeight:"+innerView.getMeasuredHeight()+"----getHeight:"+getHeight());
        Log.e("sdp","offset:"+offset+"----scrollY:"+scrollY);
        if ( scrollY == 0 || scrollY == offset) {
            return true;
        }
        return false;
    }
}
