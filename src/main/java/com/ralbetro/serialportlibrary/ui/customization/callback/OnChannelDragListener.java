/*
 * Extends the channel move callbacks with a drag-start hook that receives the row's view holder.
 */
package com.ralbetro.serialportlibrary.ui.customization.callback;

import com.chad.library.adapter.base.BaseViewHolder;

public interface OnChannelDragListener extends OnChannelListener {
    void onStarDrag(BaseViewHolder baseViewHolder);
}
