/*
 * Base for list adapters in which a subclass supplies only a row layout and a bind step. getView
 * asks CommonViewHolder for a holder of that layout, reusing convertView when one is given. It
 * passes the holder and the row's item to convert, then returns the holder's view.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralbetro.appupdatelibrary.baseadapter.CommonViewHolder;

import java.util.List;

public abstract class CommonViewAdapter<T> extends BaseAdapter {
    private int mLayoutId;
    protected List<T> mData;
    protected Context mContext;

    public CommonViewAdapter(Context context, List<T> mDatas) {
        this.mContext = context;
        this.mData = mDatas;
        // layoutId runs inside this constructor, before any subclass field initialisers. An
        // override must therefore return a constant, as PortSelectAdapter does, and not read its
        // own fields.
        mLayoutId = layoutId();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonViewHolder viewHolder = CommonViewHolder.getViewHolder(mContext, convertView, parent, mLayoutId, position);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public void setData(List<T> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    public abstract void convert(CommonViewHolder vh, T t, int position);

    public abstract int layoutId();
}
