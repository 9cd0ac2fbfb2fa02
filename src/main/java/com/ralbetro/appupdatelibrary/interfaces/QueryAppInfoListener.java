/*
 * Query callback: signalled when the query starts, then handed the typed info result.
 */
package com.ralbetro.appupdatelibrary.interfaces;

public interface QueryAppInfoListener<T> {

    void startQuery();

    void queryInfo(T info);
}
