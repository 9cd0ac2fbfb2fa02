/*
 * Holder for list rows in an adapter's getView. When no view is recycled, getViewHolder inflates a
 * new row and stores the holder in the row's tag; otherwise it returns the holder stored in the
 * recycled view. Child views are looked up by id once and cached, and the chained setters work
 * through that cache to fill a row.
 */
package com.ralbetro.appupdatelibrary.baseadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder {
    /**
     * Maps view id to the found child; an id that is not found is stored as null and searched
     * again on the next call.
     */
    private SparseArray<View> mViews;//存放控件的的集合，这样做就节省了每次都新建对象的开支
    private View mConvertView;//每个item的布局


    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int signalId) {
        this.mViews = new SparseArray<View>();

        // attachToRoot is false, so the row comes back unattached and the adapter places it;
        // parent only supplies the layout params.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // getViewHolder reads this tag back for recycled views, so a convertView that was not
        // created here yields no usable holder.
        mConvertView.setTag(this);//使用记录ViewHolder的方式代替新建ViewHolder对象
    }

    /**
     * 得到一个ViewHolder
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param signalId
     * @return
     */
    public static CommonViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int signalId) {

        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, signalId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入mViews
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // Unchecked cast: T is whatever type the caller assigns to, so asking for the wrong widget
        // type fails with ClassCastException at the caller.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }


    /**
     * 给一个TextView设置字符串
     *
     * @param viewId
     * @param text
     * @return
     */
    public CommonViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 给一个ImageView设置资源
     *
     * @param viewId
     * @param resId
     * @return
     */
    public CommonViewHolder setSrc(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /**
     * 给一个ImageView设置Bitmap
     *
     * @param viewId
     * @param bitmap
     * @return
     */
    public CommonViewHolder setBitmap(int viewId, Bitmap bitmap) {
        ImageView iv = getView(viewId);
        iv.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 预留给ImageView设置网络图片，目前不加载图片
     *
     * @param viewId
     * @param url
     * @return
     */
    public CommonViewHolder setImageURI(Context context,int viewId, String url) {
        ImageView iv = getView(viewId);
        return this;
    }

    //点击接口
    public interface IOnItemClickListener {
        void onItemClick(int id, View view);
    }
}
