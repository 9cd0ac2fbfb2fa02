/*
 * A custom View that draws a row of square boxes: integer boxes, a dot, then decimal boxes, each
 * showing one character of a number or a gray "-". init reads the XML attributes, clamps the box
 * counts and prepares the paints and placeholder lists. The measure pass computes the box size
 * through buildEachWidth, which onDraw then uses. setResult splits a string at "." or "," and
 * fills both lists one character per box. reset restores the placeholders and the initial check
 * state, and both of these call invalidate to redraw.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.CalculateUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadView extends View {
    /**
     * Clamped in init to 3..7 (integerCount) and 1..3 (decimalCount), so drawRect always has
     * between four and ten boxes.
     */
    private int integerCount = 6;
    private int decimalCount = 2;
    private List<String> mIntegerTexts;
    private List<String> mDecimalTexts;
    private int integerColor = 0xFF000000;
    private int decimalColor = 0xFFFF0000;
    private int uncheckBg = 0xFF888888;
    /**
     * A nonzero value makes drawBg fill each box before its outline is drawn; setResult sets it to
     * 0.
     */
    private int checkState = 0;
    /**
     * Set only when check_state is in XML, otherwise it stays 0; reset copies it back into
     * checkState.
     */
    private int mInitCheckState;
    private int mViewWidth;
    private int mViewHeight;
    private Paint mIntegerPaint;
    private Paint mDecimalPaint;
    private Paint mTextPaint;
    private Paint mPointPaint;
    private Paint mBgPaint;
    private int mScreenWidth;
    private int mEachSpaceWidth;
    private int mLineWidth;
    private int mEachRectWidth;
    /**
     * Assigned as a side effect of getDivHeight during measure, so the dot's size and the decimal
     * offsets are only valid after the first measure.
     */
    private int mPointRadius;
    private int mCircleWidth;
    private String mDefaultText = "-";
    private int mTextSize;
    private RectF mRectF;

    public ReadView(Context context) {
        this(context, null);
    }

    public ReadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // getIndex walks only the attributes actually set, so every attribute left out of the XML
        // keeps its field default.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ReadView);
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = array.getIndex(i);
            if (index == R.styleable.ReadView_integer_count) {
                integerCount = array.getInteger(index, integerCount);
            } else if (index == R.styleable.ReadView_decimal_count) {
                decimalCount = array.getInteger(index, decimalCount);
            } else if (index == R.styleable.ReadView_integer_color) {
                integerColor = array.getColor(index, integerColor);
            } else if (index == R.styleable.ReadView_decimal_color) {
                decimalColor = array.getColor(index, decimalColor);
            } else if (index == R.styleable.ReadView_uncheck_bg) {
                uncheckBg = array.getColor(index, uncheckBg);
            } else if (index == R.styleable.ReadView_check_state) {
                checkState = array.getInt(index, checkState);
                mInitCheckState = checkState;
            }
        }
        array.recycle();
        // The clamping must come before buildDefaultText below, because the placeholder lists are
        // sized from these counts and drawRect calls get(i) up to each count.
        if (integerCount > 7) {
            integerCount = 7;
        }
        if (integerCount < 3) {
            integerCount = 3;
        }
        if (decimalCount > 3) {
            decimalCount = 3;
        }
        if (decimalCount < 1) {
            decimalCount = 1;
        }
        mScreenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        mEachSpaceWidth = (int) context.getResources().getDimension(R.dimen.SpaceDimen);
        mLineWidth = (int)context.getResources().getDimension(R.dimen.dpLine);
        mIntegerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIntegerPaint.setStrokeWidth(mLineWidth);//设置边框
        mIntegerPaint.setColor(integerColor);//设置边框颜色
        mIntegerPaint.setStyle(Paint.Style.STROKE);
        mIntegerPaint.setDither(true);//防抖动 有了这个就不会有毛糙
        mDecimalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDecimalPaint.setStrokeWidth(mLineWidth);//设置边框
        mDecimalPaint.setColor(decimalColor);//设置边框颜色
        mDecimalPaint.setStyle(Paint.Style.STROKE);
        mDecimalPaint.setDither(true);//防抖动 有了这个就不会有毛糙
        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp1));//设置边框
        mPointPaint.setColor(decimalColor);
        mPointPaint.setStyle(Paint.Style.FILL);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp1));//设置边框
        // Box fill used by drawBg; uncheckBg is not applied to this paint.
        mBgPaint.setColor(context.getResources().getColor(R.color.colorTrans));
        mBgPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.GRAY);//设置txt 颜色
        mTextPaint.setDither(true);//防抖动
        mTextSize = (int) context.getResources().getDimension(R.dimen.sp15);
        mTextPaint.setTextSize(mTextSize);//设置txt 大小
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mRectF = new RectF();
        mIntegerTexts = buildDefaultText(false);
        mDecimalTexts = buildDefaultText(true);
        mCircleWidth = (int)context.getResources().getDimension(R.dimen.dp3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        // The height is measured after the width because measureHeight derives the box size from
        // the final width.
        width = measureWidth(width, widthMeasureSpec);
        height = measureHeight(width, height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * onMeausre()调用的方法，用于测量控件宽
     */
    private int measureWidth(int width, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec); //获取测量模式
        int specSize = MeasureSpec.getSize(measureSpec); //获取宽/高的尺寸
        switch (specMode) {
            case MeasureSpec.EXACTLY: //一般是设置了明确的值或者MATCH_PARENT
                // EXACTLY and AT_MOST both take the full spec size, so wrap_content still fills
                // the available width.
                width = specSize;
                break;
            case MeasureSpec.AT_MOST: //表示子布局限制在一个最大值内，一般为WARP_CONTENT
                width = specSize;
                break;
            case MeasureSpec.UNSPECIFIED: //表示子布局想要多大就多大，一般出现在自定义父控件时
                width = Math.max(width, specSize);
        }
        return width;
    }


    /**
     * onMeausre()调用的方法，用于测量控件高
     */
    private int measureHeight(int width, int height, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec); //获取测量模式
        int specSize = MeasureSpec.getSize(measureSpec); //获取宽/高的尺寸
        // mEachRectWidth, which onDraw uses as the box size, is set for every mode.
        buildEachWidth(width);
        switch (specMode) {
            case MeasureSpec.EXACTLY: //一般是设置了明确的值或者MATCH_PARENT
                height = specSize;
                break;
            case MeasureSpec.AT_MOST: //表示子布局限制在一个最大值内，一般为WARP_CONTENT
                // Height is one box plus the stroke above and below.
                height = mEachRectWidth + 2 * mLineWidth;
                break;
            case MeasureSpec.UNSPECIFIED: //表示子布局想要多大就多大，一般出现在自定义父控件时
                height = Math.max(height, specSize);
        }
        return height;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mViewWidth = getWidth();
        mViewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRect(canvas, mEachRectWidth);
    }

    private void buildEachWidth(int width) {
        // Before the first onLayout mViewWidth is 0, so the width just measured is used; after
        // layout the laid-out width wins.
        if (mViewWidth == 0) {
            mViewWidth = width;
        }
        // Takes the smaller of the size for a 6+2 layout and for the configured layout, so fewer
        // boxes never get bigger than the 6+2 size. E.g. width 400, space 10, radius 6: 6+2 gives
        // 38 and 3+1 gives 87, so 38 is used; 7+3 gives 28, so 28 is used.
        int width1 = getDivHeight(6, 2);
        int width2 = getDivHeight(integerCount, decimalCount);
        mEachRectWidth = width2 > width1 ? width1 : width2;
    }

    private int getDivHeight(int integerCount, int decimalCount) {
        int sum = integerCount + decimalCount;
        mPointRadius = (int)getContext().getResources().getDimension(R.dimen.dp3);
        // The expression simplifies to sum, giving one gap per box. It covers the gaps between
        // boxes plus the extra gap on the decimal side of the dot.
        int spaceCount = (sum - 1) + 2 - 1;
        int spaceWidth = spaceCount * mEachSpaceWidth;
        // The width left after the gaps and the dot's diameter is shared equally among the boxes,
        // and integer division drops the remainder. E.g. (400 - 8*10 - 12) / 8 = 38.
        return (mViewWidth - spaceWidth - 2 * mPointRadius ) / sum;
    }

    private void drawRect(Canvas canvas, int rectWidth) {
        // The first box starts at the stroke width so its left edge is not clipped. Box i then
        // starts at i*(rectWidth+space), and every box spans y from mLineWidth to
        // mLineWidth+rectWidth.
        int left = mLineWidth;
        int right = left + rectWidth;
        for (int i = 0; i < integerCount; i++) {
            if (i != 0) {
                left = i * (rectWidth + mEachSpaceWidth);
                right = left + rectWidth;
            }
            drawBg(canvas, left, right);
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(left, mLineWidth, right, mLineWidth + rectWidth, mCircleWidth, mCircleWidth, mIntegerPaint);
            }
            else {
                canvas.drawRect(left,
                        mLineWidth, right, mLineWidth + rectWidth, mIntegerPaint);//画长方形框框
            }
            drawText(canvas, mIntegerTexts.get(i), left, right, false);
        }
        // The dot is placed one gap after the last integer box and sits near the box bottom. E.g.
        // rect 38, space 10, six integer boxes: the last box ends at 278, so the dot is centered
        // at x 294.
        left = right + mEachSpaceWidth;
        //画点
        canvas.drawCircle(left + mPointRadius, mEachRectWidth - mPointRadius, mPointRadius, mPointPaint);
        for (int i = 0; i < decimalCount; i++) {
            // Decimal box i is shifted past the dot's diameter and one more gap. E.g. 48*6 + 12 +
            // 10 = 310 for the first decimal box in the example above.
            left = (rectWidth + mEachSpaceWidth) * (integerCount + i);
            left += mPointRadius * 2 + mEachSpaceWidth;
            right = left + rectWidth;
            drawBg(canvas, left, right);
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(left, mLineWidth, right, mLineWidth + rectWidth, mCircleWidth, mCircleWidth, mDecimalPaint);
            }
            else {
                canvas.drawRect(left,
                        mLineWidth, right, mLineWidth + rectWidth, mDecimalPaint);//画长方形框框
            }
            drawText(canvas, mDecimalTexts.get(i), left, right, true);
        }
    }

    public void drawText(Canvas canvas, String text, int left, int right,
                         boolean isDecimal) {
        // The text box matches the outline drawn by drawRect, so the character is centered inside
        // its box.
        mRectF = new RectF(left, mLineWidth, right, mLineWidth
                + mEachRectWidth);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Baseline offset that vertically centers the full font height. E.g. top -20, bottom 5:
        // 12.5 - 5 = 7.5 below the center.
        float offY = fontTotalHeight / 2 - fontMetrics.bottom;
        float newY = mRectF.centerY() + offY;
        // Blank text and the placeholder both draw a gray "-". Digits are red for decimals and
        // black for integers whatever colors the attributes set, because those attributes only
        // color the outlines.
        if (StringUtils.isBlank(text) || text.equals(mDefaultText)) {
            text = mDefaultText;
            mTextPaint.setColor(Color.GRAY);//恢复默认颜色
        }
        else {
            mTextPaint.setColor(isDecimal ? Color.RED : Color.BLACK);//设置txt 颜色
        }
        canvas.drawText(text,
                mRectF.centerX(),//在选中区域中心绘制text
                newY,
                mTextPaint);
    }

    //设置读取结果背景
    private void drawBg(Canvas  canvas, int left, int right) {
        // With checkState 0 no fill is drawn, so only the outlines and text appear.
        if (checkState == 0) {
            return;
        }
        // Rounded rectangles are drawn only from API 21, matching the outline branch so the fill
        // and the stroke keep the same shape.
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(left, mLineWidth, right, mLineWidth + mEachRectWidth, mCircleWidth, mCircleWidth, mBgPaint);
        }
        else {
            canvas.drawRect(left,
                    mLineWidth, right, mLineWidth + mEachRectWidth, mBgPaint);//画长方形框框
        }
    }

    private List<String> buildDefaultText(boolean isDecimal) {
        List<String> texts = new ArrayList<>();
        // Each entry is the placeholder, which drawText shows in gray.
        int count = isDecimal ? decimalCount : integerCount;
        for (int i = 0; i < count; i++) {
            texts.add(mDefaultText);
        }
        return texts;
    }

    public void reset() {
        // Restores the XML check state, so the background fill reappears if it was configured.
        checkState = mInitCheckState;
        mIntegerTexts = buildDefaultText(false);
        mDecimalTexts = buildDefaultText(true);
        invalidate();
    }

    public void setResult(String result) {
        // A blank result is treated as a reset rather than as an all-zero value.
        if (StringUtils.isBlank(result)) {
            reset();
            return;
        }
        String[] val = getValues(result);
        String left = val[0];
        String right = val[1];
        mIntegerTexts = buildLeftText(left, integerCount);
        mDecimalTexts = buildRightText(right, decimalCount);
        // A shown result never has the background fill.
        checkState = 0;
        invalidate();
    }

    //拆分整数和小数
    private String[] getValues(String result) {
        String[] val = new String[2];
        // "." is turned into "," so both separators go through one split. Only the first two parts
        // are used, so "1.2.3" shows 1 and 2.
        if (result.contains(".")) {
            result = result.replace(".", ",");
        }
        if (result.contains(",")) {
            // keep trailing empty parts so "12." still yields an empty decimal part
            String[] parts = result.split(",", -1);
            val[0] = parts[0];
            val[1] = parts[1];
        }
        else {
            val[0] = result;
            val[1] = "";
        }
        return val;
    }

    private List<String> buildLeftText(String result, int count) {
        // The integer part is padded on the left so it ends in the last box. If the padded string
        // is longer than count, only its first count characters are shown.
        String str = CalculateUtils.padLeftString(result, count, '0');
        List<String>  list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // One character per box. The string needs at least count characters, otherwise
            // substring throws.
            list.add(str.substring(i, i + 1));
        }
        return list;
    }

    private List<String> buildRightText(String result, int count) {
        // The decimal part is padded on the right, so "12." and "12" both fill the decimal boxes
        // from the left.
        String str = CalculateUtils.padRightString(result, count, '0');
        List<String>  list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(str.substring(i, i + 1));
        }
        return list;
    }

    /**
     * Both getters return the clamped counts, not the raw XML values.
     */
    public int getIntegerCount() {
        return integerCount;
    }

    public int getDecimalCount() {
        return decimalCount;
    }
}
