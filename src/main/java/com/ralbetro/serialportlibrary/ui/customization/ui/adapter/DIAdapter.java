/*
 * Lists DI channels in a RecyclerView as checkable rows and keeps the checked rows in a map keyed
 * by adapter position. Tapping a row toggles its checkbox. The checkbox listener updates the map,
 * recolours the row and reports to an optional OnDiCheckListener. selectAll, selectOne and
 * clearAll edit the map directly and then rebind every row. getCheckDIChannels and getCheckDIs
 * read the map back.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DIAdapter extends RecyclerView.Adapter<DIAdapter.DIHolder> {
    private Context mContext;
    private List<DIChannel> mData;
    /**
     * Keys are indexes into mData, and only true is ever stored. Swapping or reordering the list
     * without clearAll leaves selections pointing at the wrong rows.
     */
    private Map<Integer, Boolean> cbMap;//通道选择
    /**
     * When false, rows bind with the checkbox and row disabled, so only the select and clear
     * methods can change the selection.
     */
    private boolean sCanClick = true;//是否可点击

    public void setCanClick(boolean bl) {
        this.sCanClick = bl;
        notifyDataSetChanged();
    }

    public DIAdapter(Context mContext, List<DIChannel> data) {
        this.mContext = mContext;
        this.mData = data;
        cbMap = new LinkedHashMap<>();
    }

    @Override
    public DIHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DIHolder(LayoutInflater.from(mContext).inflate(R.layout.rc_dis_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(DIHolder holder, int i) {
        final int position = i;
        DIChannel item = mData.get(position);
        holder.di.setText(item.getDiEntity().getDi());
        holder.diDes.setSelected(true);
        holder.diDes.setText(item.getDiEntity().getDiDes());

        holder.cb.setEnabled(sCanClick);
        holder.llCheck.setEnabled(sCanClick);
        holder.llCheck.setClickable(sCanClick);

        // This listener replaces whatever the recycled holder carried before the setChecked
        // restore below runs. That restore can fire it, but with the map already matching, so the
        // containsKey guards turn the call into a no-op.
        holder.cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean bl = cbMap.containsKey(position);
            if (isChecked) {
                if (!bl) {//防止重复
                    cbMap.put(position, true);
                    checkDiListener(holder, item, position, true);
                }
            } else if (bl) {//防止重复
                cbMap.remove(position);
                checkDiListener(holder, item, position, false);
            }
        });
        // Routing row taps through setChecked makes a tap and a direct checkbox press update the
        // map by the same path.
        holder.llCheck.setOnClickListener(v -> {
            boolean b = holder.cb.isChecked();
            holder.cb.setChecked(!b);
        });

        boolean bl = cbMap.containsKey(position);
        holder.cb.setChecked(bl);
        setCheckLayoutBackground(holder.llCheck, bl);
    }
    private void checkDiListener(DIHolder holder, DIChannel item, int position, boolean b) {
        setCheckLayoutBackground(holder.llCheck, b);
        if (mCheckListener != null) {
            mCheckListener.onCheck(b, position, item);
            // The first argument is true only when every row is checked. For example, 4 channels
            // with 4 map entries give (true, 4).
            mCheckListener.onCheckStatus(cbMap.size() == mData.size(), cbMap.size());
        }
    }

    private void setCheckLayoutBackground(View view, boolean bl) {
        view.setBackgroundColor(bl ? Color.WHITE : mContext.getResources().getColor(R.color.colorChannel));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public List<DIChannel> getCheckDIChannels() {
        // Returns null rather than an empty list when nothing is checked. Items come in the map's
        // insertion order, which is the order they were checked, not list order.
        if (cbMap != null && cbMap.size() >= 1) {
            List<DIChannel> list = new ArrayList<>();
            for (Map.Entry<Integer, Boolean> entry : cbMap.entrySet()) {
                if (entry.getValue()) {
                    list.add(mData.get(entry.getKey()));
                }
            }
            return list;
        } else {
            return null;
        }
    }

    public List<String> getCheckDIs() {
        List<DIChannel> diChannels = getCheckDIChannels();
        if (diChannels == null || diChannels.size() < 1) {
            return null;
        }
        List<String> strings = new ArrayList<>();
        for (DIChannel channel : diChannels) {
            strings.add(channel.getDiEntity().getDi());
        }
        return strings;
    }

    public void selectAll() {
        // Returns early when every row is already checked, so the listener is not told twice.
        if (mData == null || cbMap.size() == mData.size()) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (!cbMap.containsKey(i)) {
                cbMap.put(i, true);
            }
        }
        if (mCheckListener != null) {
            mCheckListener.onCheckStatus(true, mData.size());
        }
        notifyDataSetChanged();
    }

    public void selectOne(DIChannel channel) {
        if (channel == null) {
            return;
        }

        // Does nothing once all rows are checked. indexOf picks the first equal channel. Unlike a
        // checkbox change, this path calls onCheck but not onCheckStatus.
        if (mData != null && cbMap.size() != mData.size()) {
            int position = mData.indexOf(channel);
            if (position < 0) {
                return;
            }
            if (!cbMap.containsKey(position)) {
                cbMap.put(position, true);
            }
            if (mCheckListener != null) {
                mCheckListener.onCheck(true, position, channel);
            }
            notifyDataSetChanged();
        }
    }

    public void clearAll() {
        // The listener gets (false, 0) only when something was actually cleared.
        if (cbMap == null || cbMap.size() == 0) {
            return;
        }

        cbMap.clear();

        if (mCheckListener != null) {
            mCheckListener.onCheckStatus(false, 0);
        }
        notifyDataSetChanged();
    }

    private OnDiCheckListener mCheckListener;

    public void setOnDiCheckListener(OnDiCheckListener l) {
        mCheckListener = l;
    }

    public interface OnDiCheckListener {
        void onCheck(boolean isCheck, int position, DIChannel item);

        void onCheckStatus(boolean selectAll, int checkNum);
    }

    static class DIHolder extends RecyclerView.ViewHolder {
        LinearLayout llCheck;
        CheckBox cb;
        TextView di;
        TextView diDes;

        DIHolder(View view) {
            super(view);
            llCheck = view.findViewById(R.id.ll_check);
            cb = view.findViewById(R.id.cb);
            di = view.findViewById(R.id.tv_di);
            diDes = view.findViewById(R.id.tv_di_des);
        }
    }

}
