/*
 * Binds one flat list of DIChannel rows into a grid of two headed sections, using each row's item
 * type both as its view type and as its section. Header rows inflate the title layout and DI rows
 * the cell layout, whose background and icon follow whether the DI is selected. Taps and long
 * presses on DI cells go to the OnChannelDragListener: a tap switches the row's type and asks the
 * listener to move it to header 2's index, and a long press asks it to start a drag. The list is
 * the caller's own, kept by reference and changed in place.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.customization.callback.OnAddCommandListener;
import com.ralbetro.serialportlibrary.ui.customization.callback.OnChannelDragListener;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIChannel;
import com.ralbetro.serialportlibrary.ui.dialog.AddDIDialog;

import java.util.List;

/**
 * DI pick-list grid of ChannelFragment: header 1 (my commands, with the add button), the selected
 * DIs (type 3), header 2 (other commands), the other DIs (type 4). A long press starts a drag; a tap
 * moves a DI to the other section, right below header 2.
 */
public class ChannelAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context mContext;
    /**
     * The caller's list, held by reference: clearData empties it in place and taps change item
     * types on its elements, so the caller sees both.
     */
    private List<DIChannel> mData;
    /**
     * Null until setOnChannelDragListener is called; while it is null, taps move nothing and long
     * presses start no drag.
     */
    private OnChannelDragListener mChannelDragListener;
    /**
     * Read when header 1's add button is clicked, not when it is bound, so setting it after
     * binding still reaches the next dialog.
     */
    private OnAddCommandListener mAddCommandListener;

    public ChannelAdapter(Context context, List<DIChannel> data) {
        mContext = context;
        mData = data;
    }

    public void setOnChannelDragListener(OnChannelDragListener listener) {
        mChannelDragListener = listener;
    }

    public void setOnAddCommandListener(OnAddCommandListener listener) {
        mAddCommandListener = listener;
    }

    /**
     * No bounds check: a position outside mData throws from List.get.
     */
    public DIChannel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's stored item type, so a row whose type changes by a tap or a
        // drag shows its new section only after it is rebound.
        return mData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, but the other methods read mData without this check.
        return mData == null ? 0 : mData.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the two header types get the title layout; every other type, including 3 and 4,
        // gets the cell layout.
        boolean title = viewType == DIChannel.TYPE_MY || viewType == DIChannel.TYPE_OTHER;
        View view = LayoutInflater.from(mContext).inflate(title ? R.layout.rc_channel_title_item : R.layout.rc_channel_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        DIChannel channel = mData.get(position);
        int type = channel.getItemType();
        if (type == DIChannel.TYPE_MY || type == DIChannel.TYPE_OTHER) {
            ((TextView) holder.itemView.findViewById(R.id.tv_channel_title)).setText(channel.getDiEntity().getDi());
            // The add button shows only on header 1; header 2 hides it with GONE, so it takes no
            // space.
            View add = holder.itemView.findViewById(R.id.tv_add_di);
            add.setVisibility(type == DIChannel.TYPE_MY ? View.VISIBLE : View.GONE);
            // Each click builds a new AddDIDialog that is handed the current add-command listener.
            add.setOnClickListener(v -> new AddDIDialog(mContext).setAddCommandListener(mAddCommandListener).show());
            return;
        }
        // Selected DIs get the normal background and a delete icon; other DIs get the channel
        // colour and an add icon.
        boolean mine = type == DIChannel.TYPE_MY_CHANNEL;
        ((TextView) holder.itemView.findViewById(R.id.tv_channel_di)).setText(channel.getDiEntity().getDi());
        ((TextView) holder.itemView.findViewById(R.id.tv_channel_des)).setText(channel.getDiEntity().getDiDes());
        holder.itemView.findViewById(R.id.ll_channel).setBackgroundResource(mine ? R.drawable.shape_ble_search_normal_bg : R.color.colorChannel);
        ((ImageView) holder.itemView.findViewById(R.id.iv_channel_operate)).setImageResource(mine ? R.drawable.ic_delete2 : R.drawable.ic_add_blue);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not taken from binding, because rows
            // move after they are bound; NO_POSITION is skipped.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) moveToOtherSection(pos);
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so no click follows the drag start.
            if (mChannelDragListener != null) mChannelDragListener.onStarDrag(holder);
            return true;
        });
    }

    /**
     * A selected DI goes to the top of the other list, an other DI to the end of the selected list:
     * both land at the position header 2 holds now.
     */
    private void moveToOtherSection(int position) {
        if (mChannelDragListener == null) return;
        // This is header 2's index before the move. With header 1 at 0, selected DIs at 1 to 3 and
        // header 2 at 4, tapping position 2 passes (2, 4) and tapping the other DI at 6 passes (6,
        // 4).
        int end = mData.indexOf(findOtherTitle());
        DIChannel channel = mData.get(position);
        // The type is switched before the listener runs, so anything the listener counts by type
        // already sees the new section.
        if (channel.getItemType() == DIChannel.TYPE_MY_CHANNEL) {
            channel.setItemType(DIChannel.TYPE_OTHER_CHANNEL);
            mChannelDragListener.onMoveToOtherChannel(position, end);
        } else {
            channel.setItemType(DIChannel.TYPE_MY_CHANNEL);
            mChannelDragListener.onMoveToMyChannel(position, end);
        }
        // Rebinds the row that sits at index end once the listener has returned.
        notifyItemChanged(end);
    }

    /**
     * Returns the first TYPE_OTHER row, or null when there is none; indexOf(null) then gives -1.
     */
    private DIChannel findOtherTitle() {
        for (DIChannel channel : mData) {
            if (channel.getItemType() == DIChannel.TYPE_OTHER) return channel;
        }
        return null;
    }

    /**
     * Counts by type rather than by position, so the order of rows does not matter; each call
     * makes a full pass over mData.
     */
    public int getMyChannelSize() {
        int size = 0;
        for (DIChannel channel : mData) {
            if (channel.getItemType() == DIChannel.TYPE_MY_CHANNEL) size++;
        }
        return size;
    }

    public void clearData() {
        // Clears the caller's list itself, then redraws the whole grid.
        mData.clear();
        notifyDataSetChanged();
    }
}
