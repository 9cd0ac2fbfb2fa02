/*
 * Draws a pill-shaped progress button whose outline, fill and centred label depend on an integer
 * state code, covering a download flow (codes 0 to 7) and an upgrade flow (codes 8 to 14). Callers
 * pick the state with setState and feed progress through ProgressBar's setProgress, or through
 * setFixProgress for the upgrade percentage; onDraw then hands off to one method per state. Each
 * state method strokes the rounded outline, floods a clipped fill, and draws the label twice: once
 * in the text colour, then in white over the filled part. The paints, paths and text bounds are
 * shared and rebuilt on every draw, and some draw methods change the state or reset progress as a
 * side effect. Clicks are passed to the listener only for five upgrade states.
 */
package com.ralbetro.appupdatelibrary.widget.upgrade;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.interfaces.OnProgressStateChangeListener;
import com.ralbetro.appupdatelibrary.utils.CalculateUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义升级用button
 */
public class UpgradeProgressBar extends ProgressBar implements View.OnClickListener {
    /**
     * Codes 0 to 7 drive the download flow and 8 to 14 drive the upgrade flow; onDraw draws
     * nothing for any other value.
     */
    public static final int STATUS_PROGRESS_BAR_START_DOWNLOAD = 0;         // 开始下载
    public static final int STATUS_PROGRESS_BAR_DOWNLOADING = 1;      // 下载中
    public static final int STATUS_PROGRESS_BAR_PAUSE = 2;            // 暂停
    public static final int STATUS_PROGRESS_BAR_INSTALL = 3;          // 安装
    public static final int STATUS_PROGRESS_BAR_OPEN = 4;             // 打开
    public static final int STATUS_PROGRESS_BAR_WAIT = 5;             // 等待
    public static final int STATUS_PROGRESS_BAR_ERROR = 6;            // 错误
    public static final int STATUS_PROGRESS_BAR_UPDATE = 7;           // 更新
    public static final int UPGRADE_START = 8;                        // 开始升级
    public static final int UPGRADE_COMPLETE = 9;                     // 完成升级
    public static final int UPGRADE_IN_PROCESS = 10;                  // 升级中
    public static final int UPGRADE_ERR = 11;                         // 升级错误
    public static final int UPGRADE_NONE = 12;                        // 没有升级
    public static final int UPGRADE_WAIT = 13;                        // 为升级准备
    public static final int UPGRADE_ENTER = 14;                       // 进入升级模式

    /**
     * Serves as the attribute default and also as a marker in the constructor: a size still equal
     * to 15 there is rescaled as sp.
     */
    public static final int DEFAULT_TEXT_SIZE = 15;

    // 当前progressBar状态
    private int mCurrentState = UPGRADE_NONE;
    /**
     * Holds the label drawn most recently, because every text draw stores its string here.
     */
    private String textShowInfo;

    private int mProgressTextColor = Color.parseColor("#4599E9");       // 文字颜色
    private int mProgressBarColor = Color.parseColor("#D4E9FA");        // 背景颜色

    private int mProgressTextSize = DEFAULT_TEXT_SIZE;
    /**
     * 0 selects the normal typeface, 1 selects bold, and any other value selects italic.
     */
    private int mProgressTextStyle = 0;
    private int mProgressMinHeight = 20;
    private int mProgressMinWidth = 30;
    /**
     * mValidWidth and mValidHeight give the drawable area inside the padding, set in onSizeChanged
     * and used by every path; both are zero until the first layout.
     */
    private int mValidWidth;
    private int mValidHeight;

    /**
     * Shared between the outline stroke and the fill, so each draw method sets the style and
     * colour it needs before use.
     */
    private Paint mPaint;
    /**
     * Filled by the plain text pass with the label's bounds and read again by the white overlay
     * pass.
     */
    private Rect textRect;
    private Paint textPaint;
    private Path mProgressPath;
    private Path mRoundRectPath;
    /**
     * SRC_IN keeps the source only where the layer already has pixels.
     */
    private Xfermode mXfermode;
    /**
     * Only the upgrade in-process label reads this value, and setting it does not trigger a redraw
     * by itself.
     */
    private double mFixProgress = 0.0;

    // 回调接口
    private OnProgressStateChangeListener mStateChangeListener;

    /**
     * 设置状态改变监听器
     */
    public void setStateChangeListener(OnProgressStateChangeListener listener) {
        this.mStateChangeListener = listener;
    }

    /**
     * 更新进度条状态
     */
    public void setState(int currentState) {
        // States that show a fixed label push progress to max, so the white overlay text spans the
        // whole label; postInvalidate allows the call from a non-UI thread.
        this.mCurrentState = currentState;
        if (currentState == UPGRADE_COMPLETE || currentState == UPGRADE_ERR ||
                currentState == UPGRADE_NONE || currentState == UPGRADE_START ||
                currentState == UPGRADE_WAIT || currentState == UPGRADE_ENTER) {
            setProgress(getMax());
        }
        postInvalidate();
    }

    /**
     * 获取当前进度条状态
     */
    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * 得到显示的信息
     * 有些内容会根据需要显示 但不能明确显示的可由此函数传递出去
     */
    public String getTextShowInfo() {
        return textShowInfo;
    }

    /**
     * 设置显示的信息
     * 有些内容会根据需要显示 但不能明确显示的可由此函数传递进去
     */
    public void setTextShowInfo(String showInfo) {
        textShowInfo = showInfo;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BarStatus {
    }

    // 构造函数
    public UpgradeProgressBar(Context context) {
        this(context, null);
    }

    // 构造函数
    public UpgradeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 构造函数
    public UpgradeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes have to be read before the paints are built, because the paints take their
        // text size and style from those fields.
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Example: with no size attribute the size stays 15, and at an sp scale of 2 it becomes 30
        // px; a size of exactly 15 px from XML is rescaled the same way.
        if (mProgressTextSize == DEFAULT_TEXT_SIZE) {
            mProgressTextSize = px2sp(mProgressTextSize);
        }
        mPaint.setTextSize(mProgressTextSize);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(mProgressTextSize);
        textPaint.setTypeface(mProgressTextStyle == 0 ? Typeface.DEFAULT :
                (mProgressTextStyle == 1 ? Typeface.DEFAULT_BOLD : Typeface.defaultFromStyle(Typeface.ITALIC)));
        textRect = new Rect();
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // The view listens to its own clicks, and onClick is final, so subclasses cannot change
        // how clicks are reported.
        this.setOnClickListener(this);
    }

    /**
     * 资源中获取公共值
     */
    private void obtainStyledAttributes(AttributeSet attrs) {
        // Each lookup falls back to the field's current value, so an attribute left unset keeps
        // the field default; getDimension returns pixels and the cast truncates them.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UpgradeProgressBar);
        mProgressTextColor = typedArray.getColor(R.styleable.UpgradeProgressBar_upgrade_progress_text_color, mProgressTextColor);
        mProgressTextSize = (int) typedArray.getDimension(R.styleable.UpgradeProgressBar_upgrade_progress_text_size, mProgressTextSize);
        mProgressTextStyle = typedArray.getInt(R.styleable.UpgradeProgressBar_upgrade_progress_text_style, mProgressTextStyle);
        mProgressBarColor = typedArray.getColor(R.styleable.UpgradeProgressBar_upgrade_progress_bar_color, mProgressBarColor);
        mProgressMinHeight = (int) typedArray.getDimension(R.styleable.UpgradeProgressBar_upgrade_progress_min_height, mProgressMinHeight);
        mProgressMinWidth = (int) typedArray.getDimension(R.styleable.UpgradeProgressBar_upgrade_progress_min_width, mProgressMinWidth);
        // The TypedArray is returned to the system once all values are copied out.
        typedArray.recycle();
    }

    /**
     * 设置固定进度百分数
     */
    public void setFixProgress(double progress) {
        this.mFixProgress = progress;
    }

    // 测量
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If neither dimension is AT_MOST, for example with exact or unspecified specs, the size
        // chosen by super stays in place.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.AT_MOST && widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(measureWidthForAtMost(widthSpecSize), measureHeightForAtMost(heightSpecSize));
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, measureHeightForAtMost(heightSpecSize));
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(measureWidthForAtMost(widthSpecSize), heightSpecSize);
        }
    }

    private int measureHeightForAtMost(int origin) {
        // Example: a text height of 40 px plus 10dp (20 px at density 2) gives 60; with an origin
        // of 500 and a minimum height of 20 the inner min is 20, so the result is 60.
        int textHeight = (int) (this.mPaint.descent() - this.mPaint.ascent()) + convertDPtoPX(10);
        return Math.max(textHeight, Math.min(origin, this.mProgressMinHeight));
    }

    private int measureWidthForAtMost(int origin) {
        // A wrap_content width is capped at the minimum width attribute, never at the text width.
        return Math.min(this.mProgressMinWidth, origin);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Widths and heights here exclude padding; the draw methods translate the canvas by the
        // left and top padding before using them.
        mValidWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mValidHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    }

    // onDraw
    @Override
    synchronized protected void onDraw(Canvas canvas) {
        switch (mCurrentState) {
            case STATUS_PROGRESS_BAR_START_DOWNLOAD:
                drawProgressOnStart(canvas);
                break;
            case STATUS_PROGRESS_BAR_DOWNLOADING:
                drawProgressOnDownload(canvas);
                break;
            case STATUS_PROGRESS_BAR_PAUSE:
                drawProgressOnPause(canvas);
                break;
            case STATUS_PROGRESS_BAR_INSTALL:
                drawProgressOnFinished(canvas);
                break;
            case STATUS_PROGRESS_BAR_OPEN:
                drawProgressOnOpen(canvas);
                break;
            case STATUS_PROGRESS_BAR_WAIT:
                drawProgressOnWait(canvas);
                break;
            case STATUS_PROGRESS_BAR_ERROR:
                drawProgressOnError(canvas);
                break;
            case STATUS_PROGRESS_BAR_UPDATE:
                drawProgressOnUpdate(canvas);
                break;
            case UPGRADE_ENTER:
                drawUpgradeStep(canvas, R.string.EnterUpgradeMode);
                break;
            case UPGRADE_WAIT:
                drawUpgradeStep(canvas, R.string.WaitintMeterReay);
                break;
            case UPGRADE_START:
                drawUpgradeStep(canvas, R.string.StartUpdate);
                break;
            case UPGRADE_COMPLETE:
                drawUpgradeComplete(canvas);
                break;
            case UPGRADE_IN_PROCESS:
                drawUpgradeInProcess(canvas);
                break;
            case UPGRADE_ERR:
                drawUpgradeErr(canvas);
                break;
            case UPGRADE_NONE:
                drawUpgradeNone(canvas);
                break;
            default:
        }
    }

    /**
     * 绘制未升级，开始升级按钮状态
     * */
    private void drawUpgradeNone(Canvas canvas){
        // This state uses a resource colour for both the outline and the fill instead of
        // mProgressBarColor.
        int color = getResources().getColor(R.color.color_89A3C6);
        drawProgressRectBackground(canvas, color);
        // A width of 100 times the valid width is far wider than the view, so after intersecting
        // with the rounded path the whole pill is filled.
        drawProgressRectWithClip(canvas, 100 * mValidWidth, color);
        drawProgressText(canvas, getResources().getString(R.string.StartUpdate), true);
    }

    /**
     * 绘制升级准备步骤 按钮状态
     * */
    private void drawUpgradeStep(Canvas canvas, int resId){
        drawProgressRectBackground(canvas);
        drawProgressRectWithClip(canvas, 100 * mValidWidth);
        drawProgressText(canvas, getResources().getString(resId), true);
    }

    /**
     * 绘制升级完毕，升级成功按钮状态
     * */
    private void drawUpgradeComplete(Canvas canvas){
        drawProgressRectBackground(canvas);
        drawProgressRectWithClip(canvas, 100 * mValidWidth);
        drawProgressText(canvas, getResources().getString(R.string.CompleteUpgrade), true);
    }

    /**
     * 绘制升级中，升级中按钮状态
     * */
    private void drawUpgradeInProcess(Canvas canvas){

        drawProgressRectBackground(canvas);
        // The fill follows getProgress over getMax, but the label comes from mFixProgress, so the
        // two can differ.
        drawProgressRectWithClip(canvas, (int) (mValidWidth * (getProgress() * 1.0f / getMax())));
        int progress = getProgress();
        int max = getMax();
        drawProgressText(canvas, CalculateUtils.getPointDouble(mFixProgress, 2) + "%", true);
        // The view redraws itself about every 50 ms while it stays in this state, which is how new
        // mFixProgress values show up.
        postInvalidateDelayed(50);
    }

    /**
     * 绘制升级错误，升级失败按钮状态
     * */
    private void drawUpgradeErr(Canvas canvas){
        drawProgressRectBackground(canvas);
        drawProgressRectWithClip(canvas, 100 * mValidWidth);
        drawProgressText(canvas, getResources().getString(R.string.UpgradeError), true);
    }

    /**
     * 绘制普通下载启动，启动下载按钮状态
     * */
    private void drawProgressOnStart(Canvas canvas) {
        drawProgressRectBackground(canvas);
        // With isDrawColor false the drawProgressText helper resets progress to 0 on every draw,
        // so no fill or white overlay appears.
        drawProgressText(canvas, getResources().getString(R.string.Download), false);
    }

    /**
     * 绘制普通下载更新，更新按钮状态
     * */
    private void drawProgressOnUpdate(Canvas canvas) {
        drawProgressRectBackground(canvas);
        drawProgressRectWithClip(canvas, 100 * mValidWidth);
        drawProgressText(canvas, getResources().getString(R.string.Update), true);
    }

    /**
     * 绘制普通下载中，下载中按钮状态
     * */
    private void drawProgressOnDownload(Canvas canvas) {
        drawProgressRectBackground(canvas);
        // Example: progress 37 of max 200 on a 300 px valid width gives a fill 55 px wide and
        // passes 18.5 to getPointDouble.
        drawProgressRectWithClip(canvas, (int) (mValidWidth * (getProgress() * 1.0f / getMax())));
        int progress = (int) (getProgress() * 1.0f / getMax() * 100);
        String showText = CalculateUtils.getPointDouble(getProgress() * 1.0 / getMax() * 100, 2) + "%";
        TextUtils.concat(String.valueOf(progress), "%").toString();
        drawProgressText(canvas, showText, true);
        // Once progress reaches max, the state moves straight to install and a redraw is
        // scheduled, so the next frame shows the install label with no caller action.
        if (getProgress() == getMax()) {
            postInvalidateDelayed(50);
            mCurrentState = STATUS_PROGRESS_BAR_INSTALL;
        }
    }

    /**
     * 绘制普通下载暂停，恢复下载按钮状态
     * */
    private void drawProgressOnPause(Canvas canvas) {
        drawProgressRectBackground(canvas);
        drawProgressRectWithClip(canvas, (int) (mValidWidth * (getProgress() * 1.0f / getMax())));
        drawProgressText(canvas, getResources().getString(R.string.DownloadResume), true);
    }

    /**
     * 绘制普通下载结束，安装按钮状态
     * */
    private void drawProgressOnFinished(Canvas canvas) {
        drawProgressRectBackground(canvas);
        drawProgressRectWithClip(canvas, 100 * mValidWidth);
        drawProgressText(canvas, getResources().getString(R.string.DownloadInstall), true);
    }

    /**
     * 绘制普通下载已下载，打开按钮状态
     * */
    private void drawProgressOnOpen(Canvas canvas){
        drawProgressRectBackground(canvas);
        drawProgressRectWithClip(canvas, 100 * mValidWidth);
        drawProgressText(canvas, getResources().getString(R.string.Open), true);
    }

    /**
     * 绘制普通下载等待，等待按钮状态
     * */
    private void drawProgressOnWait(Canvas canvas){
        drawProgressRectBackground(canvas);
        drawProgressRectWithClip(canvas, (int) (mValidWidth * (getProgress() * 1.0f / getMax())));
        drawProgressText(canvas, getResources().getString(R.string.DownloadWaiting), true);
    }

    /**
     * 绘制普通下载错误，重试按钮状态
     * */
    private void drawProgressOnError(Canvas canvas){
        drawProgressRectBackground(canvas);
        drawProgressRectWithClip(canvas, (int) (mValidWidth * (getProgress() * 1.0f / getMax())));
        // Like the start state, this resets progress to 0 on every draw; the fill computed in the
        // step before still uses the old progress for this frame.
        drawProgressText(canvas, getResources().getString(R.string.DownloadResume), false);
    }

    // 进度条范围
    private void drawRoundRectPath() {
        // The path object is reused across draws and cleared before it is rebuilt.
        if (mRoundRectPath == null) {
            mRoundRectPath = new Path();
        } else {
            mRoundRectPath.reset();
        }
        // Traces a stadium shape with caps of radius half the height. Example: w=300, h=60 gives a
        // left arc in (0,0,60,60), a top edge to x=270, and a right arc in (240,0,300,60).
        mRoundRectPath.moveTo(mValidHeight / 2, mValidHeight);
        mRoundRectPath.arcTo(new RectF(0, 0, mValidHeight, mValidHeight), 90, 180);
        mRoundRectPath.lineTo(mValidWidth - mValidHeight / 2, 0);
        mRoundRectPath.arcTo(new RectF(mValidWidth - mValidHeight, 0, mValidWidth, mValidHeight), -90, 180);
        mRoundRectPath.lineTo(mValidWidth - mValidHeight / 2, mValidHeight);
        mRoundRectPath.lineTo(mValidHeight / 2, mValidHeight);
        mRoundRectPath.close();
    }

    // 进度条
    private void drawProgressPath(int currentWidth) {
        if (mProgressPath == null) {
            mProgressPath = new Path();
        } else {
            mProgressPath.reset();
        }
        // The rectangle starts at x=0 of the padded area; intersecting it with the rounded path
        // gives the fill its rounded left cap.
        RectF progressRect = new RectF(0, 0, currentWidth, mValidHeight);
        mProgressPath.addRect(progressRect, Path.Direction.CCW);
    }

    /**
     * 进度条
     */
    private void drawProgressRectWithClip(Canvas canvas, int currentWidth) {
        drawProgressRectWithClip(canvas, currentWidth, mProgressBarColor);
    }

    /*进度条*/
    private void drawProgressRectWithClip(Canvas canvas, int currentWidth, int barColor) {
        mPaint.setStyle(Paint.Style.FILL);
        // save and restore undo both the padding translation and the two clips, so later drawing
        // is neither shifted nor clipped.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        drawRoundRectPath();
        canvas.clipPath(mRoundRectPath);
        drawProgressPath(currentWidth);
        canvas.clipPath(mProgressPath, Region.Op.INTERSECT);
        // drawColor floods only the intersection of the two clips and ignores mPaint's colour.
        canvas.drawColor(barColor);
        canvas.restore();
    }

    // 进度条
    private void drawProgressRectWithXfermode(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        int currentWidth = (int) (mValidWidth * (getProgress() * 1.0f / getMax()));
        int layerId = canvas.saveLayer(0, 0, currentWidth, getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(getPaddingLeft(), getPaddingTop());
        drawRoundRectPath();
        mPaint.setColor(mProgressBarColor);
        canvas.drawPath(mRoundRectPath, mPaint);
        drawProgressPath(currentWidth);
        mPaint.setXfermode(mXfermode);
        canvas.drawPath(mProgressPath, mPaint);
        canvas.restoreToCount(layerId);
        mPaint.setXfermode(null);
    }

    // 进度条背景
    private void drawProgressRectBackground(Canvas canvas) {
        drawProgressRectBackground(canvas, mProgressBarColor);
    }

    /*进度条背景*/
    private void drawProgressRectBackground(Canvas canvas, int color) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Only the outline is stroked here; the fill comes from the clip-based method drawn after
        // it.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        drawRoundRectPath();
        canvas.drawPath(mRoundRectPath, mPaint);
        canvas.restore();
    }

    /*绘制进度条以上字符串*/
    private void drawProgressText(Canvas canvas, String showText, boolean isDrawColor) {
        // The plain pass has to run first because it fills textRect, which the white overlay pass
        // reuses for position and clipping.
        setTextShowInfo(showText);
        drawProgressText(showText, canvas);
        if (isDrawColor) {
            drawColorProgressText(showText, canvas);
        } else {
            // A draw without the coloured pass resets progress to 0, so a later state that shows
            // partial fill starts from zero unless progress is set again.
            setProgress(0);
        }
    }

    /*绘制进度条以上字符串*/
    private void drawProgressText(String showText, Canvas canvas) {
        canvas.save();
        if (mCurrentState == STATUS_PROGRESS_BAR_ERROR) {
            textPaint.setColor(mProgressTextColor);
        } else {
            textPaint.setColor(mProgressTextColor);
        }
        textPaint.getTextBounds(showText, 0, showText.length(), textRect);
        int textWidth = textRect.width();
        int textHeight = textRect.height();
        // The text is centred in the measured size, which includes padding, and shifted 1dp left
        // and up. Example: width 300 and text width 80 give x = 110 minus 1dp; the baseline sits
        // at half of the height plus the text height.
        canvas.drawText(showText, (getMeasuredWidth() - textWidth) / 2 - 1 * convertDPtoPX(1),
                (getMeasuredHeight() + textHeight) / 2 - 1 * convertDPtoPX(1), textPaint);
        canvas.restore();
    }

    /*绘制进度条以上彩色字符串*/
    private void drawColorProgressText(String showText, Canvas canvas) {
        textPaint.setColor(Color.WHITE);
        int textWidth = textRect.width();
        int textHeight = textRect.height();
        float textX = (getMeasuredWidth() - textWidth) / 2 - 1 * convertDPtoPX(1);
        float textY = (getMeasuredHeight() + textHeight) / 2 - 1 * convertDPtoPX(1);
        int sp = getProgress();
        float unFinishEndX;
        // Open and update always show the full label in white, whatever the progress value.
        if (mCurrentState == STATUS_PROGRESS_BAR_OPEN || mCurrentState == STATUS_PROGRESS_BAR_UPDATE) {
            unFinishEndX = 1.0f * getMeasuredWidth();
        } else {
            // Scales progress by getMax. For example, progress 40 of a max of 100 on a 300 px
            // view ends the white part at x = 120.
            unFinishEndX = sp * 1.0f / getMax() * getMeasuredWidth();
        }
        // If the fill ends left of the text start, no white text is drawn; otherwise the clip
        // shows white only up to the fill end, capped at 1.1 times the text width past textX.
        if (unFinishEndX > textX) {
            canvas.save();
            canvas.clipRect(textX, 0, Math.min(unFinishEndX, textX + textWidth * 1.1f), getMeasuredHeight());
            canvas.drawText(showText, textX, textY, textPaint);
            canvas.restore();
        }
    }

    @Override
    public final void onClick(View v) {
        int progress = getProgress();
        int max = getMax();

        // Without a listener, clicks only schedule a redraw; states outside the five listed are
        // never reported.
        if (mStateChangeListener != null) {
            if (mCurrentState == UPGRADE_NONE) {
                mStateChangeListener.onProgressBarStateChange(UPGRADE_NONE);
            } else if (mCurrentState == UPGRADE_START) {
                mStateChangeListener.onProgressBarStateChange(UPGRADE_START);
            } else if (mCurrentState == UPGRADE_IN_PROCESS) {
                mStateChangeListener.onProgressBarStateChange(UPGRADE_IN_PROCESS);
            } else if (mCurrentState == UPGRADE_COMPLETE) {
                mStateChangeListener.onProgressBarStateChange(UPGRADE_COMPLETE);
            } else if (mCurrentState == UPGRADE_ERR) {
                mStateChangeListener.onProgressBarStateChange(UPGRADE_ERR);
            }
        }
        // The redraw is scheduled even when no listener was notified.
        postInvalidateDelayed(20);
    }

    private int convertDPtoPX(int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel; the two methods below truncate
        // instead.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    private int convertSPtoPX(int value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    private int px2dp(float pxValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxValue, getResources().getDisplayMetrics());
    }


    private int px2sp(float pxValue) {
        // Treats the value as sp and returns pixels for the current scaled density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pxValue, getResources().getDisplayMetrics());
    }
}
