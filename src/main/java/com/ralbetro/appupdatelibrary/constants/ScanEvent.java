/*
 * Wraps one result string, set by the constructor and returned by getResult; it has no setter.
 */
package com.ralbetro.appupdatelibrary.constants;

import java.io.Serializable;

public class ScanEvent implements Serializable {

    private String result;

    public ScanEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
