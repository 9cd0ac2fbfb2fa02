package com.ralbetro.appupdatelibrary.baseadapter;

import android.content.Context;

import com.ralbetro.serialportlibrary.ui.customization.ui.adapter.CommonViewAdapter;

import java.util.List;

/**
 * The ListView adapter base of this library: the same row binding as CommonViewAdapter.
 */
public abstract class CommonAdapter<T> extends CommonViewAdapter<T> {

    public CommonAdapter(Context context, List<T> data) {
        super(context, data);
    }
}
