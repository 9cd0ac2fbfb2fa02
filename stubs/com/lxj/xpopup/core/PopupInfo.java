/*
 * Stand-in for XPopup's PopupInfo (com.lxj.xpopup.core), a library no registry serves: the settings that
 * XPopup.Builder hands to the popup it builds.
 */
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    /** 0: no limit. In pixels. */
    public int maxWidth;
    public int maxHeight;
    /** null: the popup's own default. */
    public PopupAnimation popupAnimation;
}
