/*
 * Stand-in for ZLoading's ZLoadingView (com.zyao89.view.zloading), which no registry serves: a view that
 * draws a spinning loading indicator (two arcs turning opposite ways) in the colour it is given, for as
 * long as it is attached and visible. Layouts place it by its class name.
 */
package com.zyao89.view.zloading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ZLoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private Z_TYPE mType = Z_TYPE.DOUBLE_CIRCLE;
    private long mDurationMs = 1000;
    private float mAngle;
    private ValueAnimator mAnimator;

    public ZLoadingView(Context context) {
        this(context, null);
    }

    public ZLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set goes only to View, so a type, colour or duration written in a layout has
     * no effect here. The library's ZLoadingView reads these from its own XML attributes.
     */
    public ZLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.DKGRAY);
    }

    /**
     * The type is stored but onDraw never reads it, so every type is drawn as the same two
     * counter-turning arcs. The library instead draws the figure of the chosen type's builder.
     */
    public void setLoadingBuilder(Z_TYPE type) {
        mType = type;
        invalidate();
    }

    public void setColorFilter(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** One full turn takes this many seconds. */
    public void setDurationTime(double seconds) {
        mDurationMs = Math.max(1, (long) (seconds * 1000));
        if (mAnimator != null) {
            mAnimator.setDuration(mDurationMs);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isAttachedToWindow()) {
            start();
        } else if (visibility != VISIBLE) {
            stop();
        }
    }

    private void start() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(mDurationMs);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            mAngle = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    private void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        mPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = size / 2f - stroke;
        mOval.set(cx - outer, cy - outer, cx + outer, cy + outer);
        canvas.drawArc(mOval, mAngle, 270f, false, mPaint);
        float inner = outer * 0.55f;
        mOval.set(cx - inner, cy - inner, cx + inner, cy + inner);
        canvas.drawArc(mOval, -mAngle * 1.5f, 270f, false, mPaint);
    }
}
