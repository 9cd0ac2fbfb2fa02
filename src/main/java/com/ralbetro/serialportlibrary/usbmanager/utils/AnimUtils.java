/*
 * Starts and stops an endless spin on an ImageView: startRotateAnim attaches a turn around the
 * view's centre, and stopAnim clears whatever animation the view holds.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimUtils {
    /**
     * 加载动画
     * */
    public static void startRotateAnim(ImageView iv){
        // Each cycle is one full turn in 1000 ms at constant speed, repeated without end, so it
        // runs until stopAnim is called.
        RotateAnimation rotateAnimation = new RotateAnimation(0,360,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        iv.startAnimation(rotateAnimation);
    }

    /**
     * 结束动画
     * */
    public static void stopAnim(ImageView iv){iv.clearAnimation();}
}
