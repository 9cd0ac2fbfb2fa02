/*
 * Custom XPopup centre dialog that can put a loading popup on top of itself and spin an icon while
 * it waits. The loading popup is created lazily, cannot be closed by a touch outside or the back
 * key, and is dropped on hide so that the next show builds a new one.
 */
package com.ralbetro.aquasaasble.ui.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.aquasaasble.R;
import com.ralbetro.aquasaasble.utils.AnimUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

/**
 * Description: 带加载框的视图
 */
public class CenterPopupWithDialogView extends CenterPopupView {

    private LoadingPopupView mLoadingPopup;

    public CenterPopupWithDialogView(Context context) {
        super(context);
    }

    protected void showLoadDialog() {
        // Reuses an existing popup, and the isShow check keeps a second call from showing it
        // twice.
        if (mLoadingPopup == null) {
            mLoadingPopup = new XPopup.Builder(getContext())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .hasShadowBg(false)
                    .asLoading(StringUtils.getResStr(R.string.Loading,getContext()));
        }

        if (!mLoadingPopup.isShow()){
            mLoadingPopup.show();
        }
    }

    protected void hideLoadDialog() {
        if (mLoadingPopup != null) {
            if (mLoadingPopup.isShow()){
                mLoadingPopup.dismiss();
            }
            // Cleared even when already dismissed, so a later showLoadDialog always creates a new
            // popup.
            mLoadingPopup = null;
        }
    }

    protected void startIconLoad(ImageView iconLoadView) {
        // Spins the logo image endlessly until stopIconLoad clears the animation.
        AnimUtils.startRoteAnim(getContext(),R.drawable.icon_logo,iconLoadView);
    }

    protected void stopIconLoad(ImageView iconLoadView) {
        // Clears the rotation first, then replaces the image with the close icon.
        AnimUtils.stopRoteAnim(getContext(),R.drawable.ic_close,iconLoadView);
    }
}
