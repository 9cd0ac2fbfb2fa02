/*
 * Callbacks an update dialog uses to report the user's cancel choice and forced-update state.
 */
package com.ralbetro.appupdatelibrary.simpleupdate;

public interface OnForceCancelUpdateListener {

    void onForceCancelUpdate(boolean isForceUpdate);

    void needDownloadOrUpdateLsStore();
}
