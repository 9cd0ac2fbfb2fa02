/*
 * View side of the DI parser: receives each parsed frame and supplies the Context used for string
 * lookups.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui.adapter.diparse.inter;

import android.content.Context;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.AbstractFrame;

public interface IDIOperateView {

    void showParseFrame(AbstractFrame frame);

    Context getContext();
}
