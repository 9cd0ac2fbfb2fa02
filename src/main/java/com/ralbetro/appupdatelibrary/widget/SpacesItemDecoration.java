/*
 * Adds spacing around RecyclerView items by filling the offset rect in getItemOffsets. Every item
 * gets a bottom gap of space, and only the item at position 0 also gets a top gap, so items are
 * separated by a single space each. Side gaps are applied only when needLeftRightSpace is set, and
 * a positive lrSpace replaces space for the sides and for the first item's top.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int lrSpace = 0;
    private boolean needLeftRightSpace;

    /**
     * Always turns on side gaps; with space 4 and lrSpace 10, the sides and the first item's top
     * get 10 and every bottom gets 4.
     */
    public SpacesItemDecoration(int space,int lrSpace) {
        this.space = space;
        this.lrSpace = lrSpace;
        needLeftRightSpace = true;
    }

    /**
     * lrSpace keeps its default of 0 here, so the side and top gaps fall back to space.
     */
    public SpacesItemDecoration(int space,boolean needLeftRightSpace) {
        this.space = space;
        this.needLeftRightSpace = needLeftRightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if(needLeftRightSpace){
            // lrSpace of 0 or less means no override, and space is used instead.
            if(lrSpace > 0){
                outRect.left = lrSpace;
                outRect.right = lrSpace;
            }else {
                outRect.left = space;
                outRect.right = space;
            }
        }
        outRect.bottom = space;
        //  Add top margin only for the first item
        if (parent.getChildPosition(view) == 0){
            if(lrSpace > 0){
                outRect.top = lrSpace;
            }else {
                outRect.top = space;
            }
        }

    }
}
