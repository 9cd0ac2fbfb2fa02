/*
 * Gives every RecyclerView item equal top and bottom offsets of space, plus left and right offsets
 * when needLeftRightSpace is true. Because each item has both a top and a bottom gap, two
 * neighbouring items end up 2 * space apart.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration2 extends RecyclerView.ItemDecoration {

    private int space;
    private boolean needLeftRightSpace;

    public SpacesItemDecoration2(int space,boolean needLeftRightSpace) {
        this.space = space;
        this.needLeftRightSpace = needLeftRightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if(needLeftRightSpace){
            outRect.left = space;
            outRect.right = space;
        }
        // With space 8, the gap between two rows is 8 below one plus 8 above the next, 16 in
        // total.
        outRect.bottom = space;
        outRect.top = space;
    }
}
