package com.ralbetro.appupdatelibrary.simpleupdate.utils;

/**
 * A package was installed (1), removed (2) or replaced (3).
 */
public class AppOperateEvent {
    private final String packageName;
    private final int operateType;

    public AppOperateEvent(String packageName, int operateType) {
        this.packageName = packageName;
        this.operateType = operateType;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getOperateType() {
        return operateType;
    }
}
