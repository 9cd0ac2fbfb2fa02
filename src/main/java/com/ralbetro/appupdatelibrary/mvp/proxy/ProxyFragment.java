package com.ralbetro.appupdatelibrary.mvp.proxy;

import com.ralbetro.appupdatelibrary.mvp.base.basemvp.IBaseView;

/**
 * The same presenter binding for a fragment.
 */
public class ProxyFragment<V extends IBaseView> extends ProxyActivity {

    public ProxyFragment(V view) {
        super(view);
    }
}
