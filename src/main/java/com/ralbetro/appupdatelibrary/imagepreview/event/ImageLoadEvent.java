/*
 * Immutable event recording whether an image load failed; the flag is set once, in the
 * constructor.
 */
package com.ralbetro.appupdatelibrary.imagepreview.event;

public class ImageLoadEvent {
    private boolean isFail;

    public ImageLoadEvent(boolean isFail) {
        this.isFail = isFail;
    }

    public boolean isFail() {
        return isFail;
    }

}
