/*
 * Tags a payload of type T as either TITLE or CONTENT, and carries a progress flag that starts
 * false and changes only through its setter. Equality looks at the type and at the payload's text
 * form, not at the flag.
 */
package com.ralbetro.serialportlibrary.ui.customization.entity;

public class DIResult<T> {
    public static final int TITLE = 0;
    public static final int CONTENT = 1;

    private int type;
    private T data;
    private boolean hasShowProgress = false;

    public DIResult(int type, T data) {
        this.type = type;
        this.data = data;
        this.hasShowProgress = false;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }


    public void setHasShowProgress(boolean hasShowProgress) {
        this.hasShowProgress = hasShowProgress;
    }

    public boolean isHasShowProgress() {
        return hasShowProgress;
    }

    @Override
    public String toString() {
        return "DIResult{" +
                "type=" + type +
                ", data=" + data +
                ", hasShowProgress=" + hasShowProgress +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DIResult)) {
            return false;
        }
        DIResult that = (DIResult) obj;
        if (that.getType() == this.getType()) {
            if (that.getData() == null && this.getData() == null) {
                return true;
            } else if (that.getData() != null && this.getData() != null) {
               // Payloads are compared by toString. Two CONTENT results whose data print the same
               // text are therefore equal even when they are different objects or different
               // classes.
               return  that.getData().toString().equals(this.getData().toString());
            } else {
                return false;
            }
        }
        return false;
    }
}
