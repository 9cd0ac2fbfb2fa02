/*
 * Carries one boolean, set only by the constructor and read through getChangeState.
 */
package com.ralbetro.appupdatelibrary.constants;

import java.io.Serializable;

public class IpChangeEvent implements Serializable {
    private boolean isChange;

    public IpChangeEvent(boolean isChange){
        this.isChange = isChange;
    }

    public boolean getChangeState() {
        return isChange;
    }
}
