/*
 * Two callbacks, one for a forced cancel and one asking to retry the check.
 */
package com.ralbetro.appupdatelibrary.interfaces;

public interface OnRegisterListener {
    void onForceCancel();
    void onRetryCheck();
}
