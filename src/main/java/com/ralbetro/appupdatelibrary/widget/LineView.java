/*
 * A titled section row inflated from include_line_view_layout. The title comes from line_text, and
 * a flag controls the row's height.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;

public class LineView extends FrameLayout {
    private TextView tvTitle;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta      = context.obtainStyledAttributes(attrs, R.styleable.LineView);
        String     txt     = ta.getString(R.styleable.LineView_line_text);
        // line_had_space defaults to true, so a row without the attribute gets the taller height.
        boolean    hadLine = ta.getBoolean(R.styleable.LineView_line_had_space, true);

        ta.recycle();
        View         view     = View.inflate(context, R.layout.include_line_view_layout, this);
        LinearLayout llLayout = view.findViewById(R.id.ll_line);
        // When the flag is true, ll_line's height is forced to the dp48 dimension; otherwise the
        // height from the layout is kept. The params object is changed in place during
        // construction, before any layout pass.
        if (hadLine) {
            ViewGroup.LayoutParams lp = llLayout.getLayoutParams();
            lp.height = (int) context.getResources().getDimension(R.dimen.dp48);
        }
        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(txt);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setLineText(int res) {
        tvTitle.setText(res);
    }
}
