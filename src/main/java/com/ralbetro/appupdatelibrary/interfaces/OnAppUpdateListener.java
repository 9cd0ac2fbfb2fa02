/*
 * Callbacks that follow an app update check: start, error message, finish, dialog result and
 * whether an update is needed.
 */
package com.ralbetro.appupdatelibrary.interfaces;

public interface OnAppUpdateListener {
    void startCheckUpdate();

    void checkUpdateError(String errorMessage);

    void checkUpdateFinished();

    void finishedDialog(boolean isSuccess);

    /**
     * This default is a no-op, so implementers may leave it out.
     */
    default void showAppNeedUpdate(boolean isAppNeedUpdate) {
    }
}
