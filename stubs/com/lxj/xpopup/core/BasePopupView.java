/*
 * Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core), a library no registry serves. A popup is a
 * full-screen view that show() puts in its own window over the activity (a translucent Dialog): the
 * shadow background (unless hasShadowBg(false)) and, placed by the subclass, the content inflated from
 * getImplLayoutId() when the popup is built, so its views can be filled before the first show. onCreate()
 * runs once, at the first show; onDismiss() after every close. A touch outside the content closes it when
 * dismissOnTouchOutside, the back key when dismissOnBackPressed; maxWidth/maxHeight bound the content,
 * and popupAnimation brings it in.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x80000000;
    private static final long ANIMATION_MS = 250;

    private PopupInfo popupInfo = new PopupInfo();
    private final ContentFrame contentFrame;
    private Dialog dialog;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        contentFrame = new ContentFrame(context);
        contentFrame.setClickable(true); // taps on the content do not count as outside
        addView(contentFrame, new LayoutParams(contentWidth(), LayoutParams.WRAP_CONTENT, contentGravity()));
        if (getImplLayoutId() != 0) {
            View content = LayoutInflater.from(context).inflate(getImplLayoutId(), contentFrame, false);
            contentFrame.addView(content);
        }
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    /** Where the content sits on the screen. */
    abstract int contentGravity();

    abstract int contentWidth();

    abstract PopupAnimation defaultAnimation();

    /** For popups that build their content in code. */
    protected void addContent(View view) {
        contentFrame.addView(view);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    public void setPopupInfo(PopupInfo popupInfo) {
        this.popupInfo = popupInfo;
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        showing = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        contentFrame.maxWidth = popupInfo.maxWidth;
        contentFrame.maxHeight = popupInfo.maxHeight;

        FrameLayout host = new FrameLayout(getContext());
        host.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Dialog d = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        d.setContentView(host);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        d.setCancelable(popupInfo.dismissOnBackPressed);
        d.setCanceledOnTouchOutside(false);
        d.setOnDismissListener(closed -> {
            if (closed == dialog) {
                dialog = null;
                showing = false;
            }
            if (getParent() == host) {
                host.removeView(this);
            }
            onDismiss();
        });
        dialog = d;
        if (!created) {
            created = true;
            onCreate();
        }
        d.show();
        animateIn();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            showing = false;
            dialog.dismiss();
        }
    }

    private void animateIn() {
        PopupAnimation animation = popupInfo.popupAnimation != null ? popupInfo.popupAnimation : defaultAnimation();
        if (animation == PopupAnimation.TranslateFromBottom) {
            contentFrame.setTranslationY(getResources().getDisplayMetrics().heightPixels);
            contentFrame.animate().translationY(0).setDuration(ANIMATION_MS).start();
        } else {
            contentFrame.setScaleX(0.8f);
            contentFrame.setScaleY(0.8f);
            contentFrame.setAlpha(0f);
            contentFrame.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(ANIMATION_MS).start();
        }
    }

    /** Holds the content within maxWidth and maxHeight. */
    private static final class ContentFrame extends FrameLayout {
        int maxWidth;
        int maxHeight;

        ContentFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(bound(widthMeasureSpec, maxWidth), bound(heightMeasureSpec, maxHeight));
        }

        private static int bound(int spec, int max) {
            if (max <= 0) {
                return spec;
            }
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            }
            return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
        }
    }
}
