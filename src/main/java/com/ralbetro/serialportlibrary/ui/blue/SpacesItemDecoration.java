/*
 * Sets RecyclerView item offsets. Every item gets `space` below it, and only the item at position
 * 0 also gets a top gap. Left and right offsets are added unless the third constructor turns them
 * off, and a positive lrSpace takes precedence over space for the sides and that first top gap.
 */
package com.ralbetro.serialportlibrary.ui.blue;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    /**
     * 默认增加左右距离
     */
    private boolean needLeftRightSpace = true;

    private int lrSpace = 0;

    public SpacesItemDecoration(int space) {
        this.space = space;
        this.lrSpace = space;
        this.needLeftRightSpace = true;
    }

    public SpacesItemDecoration(int topAndBottomSpace, int lrSpace) {
        this.space = topAndBottomSpace;
        this.lrSpace = lrSpace;
        this.needLeftRightSpace = true;
    }

    /**
     * lrSpace keeps its default 0 here, so getItemOffsets falls back to space for the sides and
     * the first item's top.
     */
    public SpacesItemDecoration(int space, boolean needLeftRightSpace) {
        this.space = space;
        this.needLeftRightSpace = needLeftRightSpace;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (needLeftRightSpace) {
            if (lrSpace > 0) {
                outRect.left = lrSpace;
                outRect.right = lrSpace;
            } else {
                outRect.left = space;
                outRect.right = space;
            }
        }
        //竖直方向的间距只需要在bottom添加,否则会出现两个间距叠加的情况
        outRect.bottom = space;
        // With space 8 and lrSpace 16, the first item gets top 16, sides 16 and bottom 8. Later
        // items get no top, so a single bottom gap separates neighbours.
        if (parent.getChildPosition(view) == 0) {
            if (lrSpace > 0){
                outRect.top = lrSpace;
            }else {
                outRect.top = space;
            }

        }
    }
}
