/*
 * Static helpers that start and stop view animations: frame animations on an ImageView's drawable,
 * endless rotations for loading icons, a one-time 225-degree turn, and animations loaded from
 * resources. Start and stop helpers come in pairs that share a view: each stop undoes what its
 * start set, such as visibility, enabled state or the shown image. AnimListener reduces the
 * platform listener to a single end callback.
 */
package com.ralbetro.aquasaasble.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.aquasaasble.R;
import com.ralbetro.serialportlibrary.ui.UsbSerialApp;

/**
 * Description: 动画工具类
 */
public class AnimUtils {

    /**
     * 播放帧动画
     */
    public static void startWaitReadingAnim(ImageView view,int waitId) {
        // With no view, the call is skipped; no exception is thrown.
        if (view == null) return;
        //播放等待帧动画
        AnimationDrawable waiteAnim = getAnimDrawable(view.getDrawable());
        // If the current drawable is not a frame animation, the waitId resource is loaded and
        // checked again; if it is still not one, nothing plays.
        if(waiteAnim==null){
            view.setImageResource(waitId);
            waiteAnim=getAnimDrawable(view.getDrawable());
        }
        // The isRunning check keeps a repeated call from restarting an animation that is already
        // playing.
        if (waiteAnim != null && !waiteAnim.isRunning()) {
            waiteAnim.start();
        }
    }

    public static void stopWaitReadingAnim(ImageView view) {
        if (view == null) return;
        AnimationDrawable animDrawable = getAnimDrawable(view.getDrawable());
        if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.stop();
        }
    }

    /**
     * 获取动画图片
     */
    private static AnimationDrawable getAnimDrawable(Drawable drawable) {
        if (drawable == null)
            return null;

        if (drawable instanceof AnimationDrawable) {
            return (AnimationDrawable) drawable;
        } else return null;
    }

    public static void startRotateAnim(View view,int animId,AnimListener listener) {
        // Loaded with the application-wide UsbSerialApp context instead of the view's own context.
        Animation animation = AnimationUtils.loadAnimation(UsbSerialApp.mLocalContext,animId);
        //停留在当前动画
        animation.setFillAfter(true);
        // A null listener is accepted; it simply means no callbacks.
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static void startSaveAnim(ImageView saveView) {
        if(saveView==null) return;
        saveView.setVisibility(View.VISIBLE);
        // Disabled while spinning, so the view cannot be tapped again until stopSaveAnim enables
        // it.
        saveView.setEnabled(false);
        saveView.setImageResource(R.drawable.icon_loading);

        // Rotates 0 to 360 degrees around the view centre, one linear turn per 1000 ms, repeated
        // forever, so only clearAnimation in stopSaveAnim stops it.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        saveView.startAnimation(rotateAnimation);
    }

    public static void stopSaveAnim(ImageView saveView){
        if(saveView==null) return;
        saveView.setVisibility(View.GONE);
        saveView.setEnabled(true);
        saveView.clearAnimation();
    }

    //旋转动画
    public static void startRoteAnim(Context context, Object source,ImageView roteView) {
        if(roteView==null) return;
        // The image is loaded first, so the new picture is what spins.
        ImageUrlLoader.loadImage(context,roteView,source);

        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        roteView.startAnimation(rotateAnimation);
    }

    //开启旋转角度
    public static void startRoteAnim(ImageView roteView, AnimListener listener) {
        if(roteView==null) return;
        // A single 300 ms turn from 0 to 225 degrees around the centre; fillAfter keeps the view
        // at 225 degrees afterwards instead of snapping back.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 225f,
                RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        roteView.startAnimation(rotateAnimation);
        if(listener!=null){
            // Set after startAnimation; a null listener leaves the animation with no callbacks.
            rotateAnimation.setAnimationListener(listener);
        }
    }

    //停止旋转动画
    public static void stopRoteAnim(Context context, Object source,ImageView roteView) {
        if(roteView==null) return;
        // Clearing first drops any held rotation, so the replacement image is shown upright.
        roteView.clearAnimation();
        ImageUrlLoader.loadImage(context,roteView,source);
    }

    /**
     * Turns the platform listener into a single end callback; start and repeat events are ignored.
     */
    public abstract class AnimListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            this.onAnimEnd(animation);
        }

        public abstract void onAnimEnd(Animation animation);

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
