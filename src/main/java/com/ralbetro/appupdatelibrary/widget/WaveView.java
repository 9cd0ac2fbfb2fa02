/*
 * A view that draws two filled wave shapes and redraws itself without end. Each onDraw lowers
 * phase and rebuilds both paths from the bottom-left corner through points 20 px apart across the
 * width. It closes them at the bottom-right, draws them, and schedules the next frame 20 ms later.
 * The upper wave follows a cosine shifted down by 8, the lower wave a sine of the same phase drawn
 * with partial alpha, and an optional listener receives each upper-wave y sample.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    private Path mAbovePath = new Path();
    private Path mBelowWavePath = new Path();
    private Paint mAboveWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBelowWavePaint;
    private DrawFilter mDrawFilter;
    private WaveView.OnWaveAnimationListener mWaveAnimationListener;
    private float phase;// 波浪相位
    /**
     * Static, so it is shared by every WaveView; setRangeY changes the amplitude of all instances
     * from their next frame.
     */
    private static int rangeY = 10; // y 轴振幅

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mAboveWavePaint.setAntiAlias(true); // 消除锯齿
        mAboveWavePaint.setStyle(Paint.Style.FILL); // 设置填充样式
        mAboveWavePaint.setColor(Color.parseColor("#EBEBEB"));

        mBelowWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 消除锯齿
        mBelowWavePaint.setAntiAlias(true); // 消除锯齿
        mBelowWavePaint.setStyle(Paint.Style.FILL); // 设置填充样式

        mBelowWavePaint.setColor(Color.parseColor("#EBEBEB"));
        // Alpha 0x50 is below full opacity, so the lower wave is drawn translucent.
        mBelowWavePaint.setAlpha(0x50);
        // Adds antialiasing and bitmap filtering to everything drawn on the canvas in onDraw.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        // The paths are fields reused on every frame, so they are cleared before being rebuilt.
        mAbovePath.reset();
        mBelowWavePath.reset();
        phase -= 0.1f;// 往左进行移动
        float y = 0;

        float endX = getWidth(); // 结束

        double widthD = getWidth();
        // One full period spans the view width. For a width of 400, the factor is about 0.0157
        // rad/px, so x = 200 maps to π + phase.
        double cycleFactor = 2 * Math.PI / widthD;// 设置周期因子 2π/getWidth 表示一个周期
        mAbovePath.moveTo(0, getHeight());// 控制起始点坐标
        mBelowWavePath.moveTo(0, getHeight());// 控制起始点坐标

        // Samples x at 0, 20, 40 and so on. If the width is not a multiple of 20, the last sample
        // falls short of the edge, and the lineTo after the loop still closes each shape at the
        // exact width.
        for (float i = 0; i <= endX; i = i + 20) {
            // 波浪绘制公式：y=Ascos(omegax+phi)+h
            double factorY = rangeY * Math.cos(i * cycleFactor + phase);// 获取矫正因子
            // With rangeY 10, the upper wave's y runs from -2 to 18.
            y = (float) (8 + factorY);

            // The sine runs a quarter period apart from the upper cosine, within -10 to 10, with
            // no 8 px shift.
            double factorYBelow = rangeY * Math.sin(i * cycleFactor + phase);
            mAbovePath.lineTo(i, y);// 控制坐标
            mBelowWavePath.lineTo(i, (float) factorYBelow);// 控制坐标
            if (this.mWaveAnimationListener != null) {
                // Called once for each sample, so about width / 20 + 1 times per frame.
                this.mWaveAnimationListener.OnWaveAnimation(y);
            }
        }
        mAbovePath.lineTo(getWidth(), getHeight());// 控制右下角的位置
        mBelowWavePath.lineTo(getWidth(), getHeight());// 控制右下角的位置

        canvas.drawPath(mAbovePath, mAboveWavePaint);
        canvas.drawPath(mBelowWavePath, mBelowWavePaint);
        // Each draw schedules the next one, which keeps the animation running for as long as the
        // view is drawn.
        postInvalidateDelayed(20);// 重绘的间隔
    }

    public void setOnWaveAnimationListener(WaveView.OnWaveAnimationListener listener) {
        this.mWaveAnimationListener = listener;
    }

    public static void setRangeY(int rangeY) {
        WaveView.rangeY = rangeY;
    }

    public interface OnWaveAnimationListener {
        void OnWaveAnimation(float y);
    }

}
