package com.ralbetro.serialportlibrary.ui.customization.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbetro.serialportlibrary.ui.customization.entity.DIChannel;
import com.ralbetro.serialportlibrary.ui.customization.ui.adapter.ChannelAdapter;

/**
 * Drags in the DI pick-list grid: only DI cells (types 3 and 4) move, started by the adapter's long
 * press. Within the selected DIs a move is onItemMove; a selected DI dropped on header 2 or an other
 * DI goes to the other list (onMoveToOtherChannel); an other DI dropped on header 2 or a selected DI
 * goes to the selected list (onMoveToMyChannel). The item type is switched before the listener
 * counts the sections.
 */
public class ItemDragHelperCallBack extends ItemTouchHelper.Callback {

    private OnChannelDragListener mListener;

    public ItemDragHelperCallBack(OnChannelDragListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int type = viewHolder.getItemViewType();
        if (type == DIChannel.TYPE_MY_CHANNEL || type == DIChannel.TYPE_OTHER_CHANNEL) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return makeMovementFlags(0, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        ChannelAdapter adapter = (ChannelAdapter) recyclerView.getAdapter();
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (adapter == null || mListener == null || from < 0 || to <= 0) return false;
        // The types come from the data: the dragged holder keeps the type it was bound with.
        int fromType = adapter.getItemViewType(from);
        int toType = adapter.getItemViewType(to);
        if (fromType == DIChannel.TYPE_MY_CHANNEL) {
            if (toType == DIChannel.TYPE_MY_CHANNEL) {
                mListener.onItemMove(from, to);
                return true;
            }
            adapter.getItem(from).setItemType(DIChannel.TYPE_OTHER_CHANNEL);
            mListener.onMoveToOtherChannel(from, to);
            return true;
        }
        if (fromType == DIChannel.TYPE_OTHER_CHANNEL && (toType == DIChannel.TYPE_MY_CHANNEL || toType == DIChannel.TYPE_OTHER)) {
            adapter.getItem(from).setItemType(DIChannel.TYPE_MY_CHANNEL);
            mListener.onMoveToMyChannel(from, to);
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rebinds the cells whose section changed during the drag.
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) recyclerView.post(adapter::notifyDataSetChanged);
    }
}
