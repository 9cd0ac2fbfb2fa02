package com.ralbetro.serialportlibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Waiting dialog drawn in the given theme; its content is the view handed to setView.
 */
public class CustomCircleDialog extends Dialog {

    public CustomCircleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setView(View view) {
        setContentView(view);
    }
}
