package com.ralbetro.serialportlibrary.ui.customization.callback;

/**
 * Only the new IP is passed; the previous value is not.
 */
public interface OnChangeIPListener {

    /**
     * callback ip content when change ip success
     * @param newIp
     */
    void onChangeIp(String newIp);
}
