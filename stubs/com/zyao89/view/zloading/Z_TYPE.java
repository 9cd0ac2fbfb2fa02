/*
 * Stand-in for ZLoading (com.zyao89.view.zloading), which no registry serves: the loading-indicator
 * styles. The tree asks only for DOUBLE_CIRCLE; ZLoadingView draws it as two arcs turning opposite ways.
 */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    DOUBLE_CIRCLE
}
