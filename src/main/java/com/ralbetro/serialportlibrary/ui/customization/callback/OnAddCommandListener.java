package com.ralbetro.serialportlibrary.ui.customization.callback;

import com.ralbetro.serialportlibrary.ui.customization.entity.DIChannel;

/**
 * Receives the whole DIChannel wrapper rather than just its DI string.
 */
public interface OnAddCommandListener {

    /**
     * add command to detail page
     * @param diChannel
     */
    void onAddCommand(DIChannel diChannel);
}
