/*
 * Shows a list of TimerEvent records, each marked as sent or received, with a direction label, the
 * time, the hex data and the byte count. Colors and background are chosen by direction. Events are
 * added one at a time through addData or all removed by clear. Both refresh the list and report
 * the new item count to an optional listener.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.baseadapter.CommonViewHolder;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;

import java.util.ArrayList;

public class TimeEventAdapter extends CommonViewAdapter<TimerEvent> {

    private OnShowDataSizeListener showDataSizeListener;

    public TimeEventAdapter(Context context) {
        super(context, null);
    }

    @Override
    public int layoutId() {
        return R.layout.lv_single_read_or_write_item;
    }

    @Override
    public void convert(CommonViewHolder holder, TimerEvent timerEvent, int position) {
        // Any data type other than SEND is shown as a received row, with the receive label, color
        // and background.
        boolean isSend = timerEvent.getDataType() == TimerEvent.DataType.SEND;
        String time = timerEvent.getTime();

        TextView tvExecuteNumber = holder.getView(R.id.tv_execute_type);
        TextView tvExecuteTime = holder.getView(R.id.tv_execute_date);
        TextView tvExecuteCommand = holder.getView(R.id.tv_execute_command);

        View view = holder.getView(R.id.ll_bg);
        view.setBackgroundResource(getBG(isSend));

        tvExecuteNumber.setTextColor(getColor(isSend));
        tvExecuteTime.setTextColor(getColor(isSend));
        tvExecuteCommand.setTextColor(getColor(isSend));

        tvExecuteNumber.setText(getStrRes(isSend ? R.string.Send : R.string.Receive));
        tvExecuteTime.setText(getStrRes(R.string.Time) + time);
        // The number in parentheses is the raw data length, so a 5-byte payload ends in "(5)". A
        // null data array shows "(0)" instead of being dereferenced.
        tvExecuteCommand.setText(getStrRes(isSend ? R.string.SendCommand : R.string.ReceiveCommand)
                + timerEvent.getHexData() + " (" + ((timerEvent.getData() != null) ? timerEvent.getData().length : 0) + ")");
    }

    private int getBG(boolean isSend) {
        return isSend ? R.drawable.shape_stroke_send : R.drawable.shape_stroke_receive;
    }

    /**
     * If no list exists yet, nothing is cleared and the size listener is not told anything.
     */
    public void clear() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
            if (showDataSizeListener != null) {
                showDataSizeListener.onShowDataSize(mData.size());
            }
        }
    }

    /**
     * The constructor passes no list, so the backing list is created on the first non-null event.
     * Null events are dropped without a refresh or a size callback.
     */
    public void addData(TimerEvent timerEvent) {
        if (timerEvent == null)
            return;
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.add(timerEvent);
        notifyDataSetChanged();
        if (showDataSizeListener != null) {
            showDataSizeListener.onShowDataSize(mData.size());
        }
    }

    private int getColor(boolean isSend) {
        return getColorRes(isSend ?
                R.color.colorMainBg : R.color.colorGreen);
    }

    private int getColorRes(int id) {
        return mContext.getResources().getColor(id);
    }

    private String getStrRes(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * Gets the item count after each add or clear, including 0 after a clear.
     */
    public interface OnShowDataSizeListener {
        void onShowDataSize(int size);
    }

    public void setShowDataSizeListener(OnShowDataSizeListener showDataSizeListener) {
        this.showDataSizeListener = showDataSizeListener;
    }
}
