/*
 * Single callback that reports a progress bar state as an integer code.
 */
package com.ralbetro.appupdatelibrary.interfaces;

public interface OnProgressStateChangeListener {

    void onProgressBarStateChange(int state);

}
