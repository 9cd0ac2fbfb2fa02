/*
 * Stand-in for XPopup's PopupAnimation (com.lxj.xpopup.enums), a library no registry serves: how a popup's
 * content comes in when it is shown. Centre popups scale and fade in by default, bottom popups slide up.
 */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter,
    TranslateFromBottom
}
