/*
 * A tab title that scales as well as changing color. The inherited color change runs first, then
 * both axes are scaled between mMinScale and 1. Entering grows the title from mMinScale at 0% to
 * full size at 100%, and leaving shrinks it back the same way.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 实现文字颜色渐变及+缩放效果的TabView
 */

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    private float mMinScale = 0.75f;


    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // With mMinScale 0.75 and enterPercent 0.5, the scale is 0.75 + 0.25 * 0.5 = 0.875.
        setScaleX(mMinScale+(1.0f-mMinScale)*enterPercent);
        setScaleY(mMinScale+(1.0f-mMinScale)*enterPercent);
    }


    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // This is the mirror of onEnter: leavePercent 0.5 also gives 0.875, so the leaving tab and
        // the entering tab pass through the same size.
        setScaleX((mMinScale-1)*leavePercent + 1.0f);
        setScaleY((mMinScale-1)*leavePercent + 1.0f);
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
