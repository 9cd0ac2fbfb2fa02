package com.ralbetro.appupdatelibrary.simpleupdate;

public interface CheckUpdateListener {
    void checkStart();/* start check*/

    void checkErrorMsg(Object message);/* This method executed on check error */

    void checkEnd(boolean hadConnectServer);/* This method executed on check end */

    void checkForceUpdate(boolean needUpdate);

    /**
     * Empty default, so implementers may ignore this callback.
     */
    default void checkAppNeedUpdate(boolean needUpdate) {

    }

    void cancelRegister(boolean forceFinish);

    void completeRegister();
}
