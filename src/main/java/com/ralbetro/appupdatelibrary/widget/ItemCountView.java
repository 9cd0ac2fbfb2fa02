/*
 * Shows a small indicator that switches between two states: a position/count pair, or an up icon
 * that reports taps to an optional listener. The layout is inflated into this FrameLayout once at
 * construction. showCountItem and showUpItem flip which of the two child views is visible, so
 * exactly one is shown after either call.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;

public class ItemCountView extends FrameLayout {

    private ImageView ivUpItem;
    private AutoScaleTextView tvPosition,tvCount;
    private LinearLayout llItemCount;
    private OnUpClickListener onUpClickListener;

    public ItemCountView(Context context) {
        this(context, null);
    }

    public ItemCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View itemCountView=View.inflate(context, R.layout.item_count_view, this);
        llItemCount=itemCountView.findViewById(R.id.ll_item_count);
        tvPosition=itemCountView.findViewById(R.id.tv_position);
        tvCount=itemCountView.findViewById(R.id.tv_count);
        ivUpItem=itemCountView.findViewById(R.id.iv_up_item);
        ImageUrlLoader.loadImage(context,ivUpItem, R.drawable.ic_up_item);

        ivUpItem.setOnClickListener(v -> {
            // Taps reach the listener only while the icon is visible, and with no listener set
            // they do nothing.
            if (ivUpItem.getVisibility()==View.VISIBLE){
                if (onUpClickListener!=null){
                    onUpClickListener.onUpClick();
                }
            }
        });
    }

    public void showCountItem(int position,int count){
        // Concatenating with an empty string turns the ints into text, so position 3 and count 20
        // show as "3" and "20" instead of being taken as string resource ids by setText(int).
        tvPosition.setText(position+"");
        tvCount.setText(count+"");
        llItemCount.setVisibility(View.VISIBLE);
        ivUpItem.setVisibility(View.GONE);
    }

    public void showUpItem(){
        llItemCount.setVisibility(View.GONE);
        ivUpItem.setVisibility(View.VISIBLE);
    }

    public void setOnUpClickListener(OnUpClickListener onUpClickListener) {
        this.onUpClickListener = onUpClickListener;
    }

    public interface OnUpClickListener{
        void onUpClick();
    }
}
