/*
 * A custom View that draws a digit string followed by a percent sign, centred, and can animate a
 * change by rolling each digit upward through the digits in between. setNumberText measures the
 * new text, builds a grid of digit rows in initNumArr and starts one ValueAnimator per digit
 * position, whose value is stored in mHeightOffsetArr. onDraw then chooses drawAnimatorText or
 * drawText according to mRefreshNumWithAnimator. setNumberTextWithoutAnimator cancels running
 * animators and shows the text without motion. The view width is mNumTextWidth plus the percent
 * sign's width, recomputed in onMeasure.
 */
package com.oplus.phonemanager.cardview.optimize;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.oplus.phonemanager.cardview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字翻牌动画控件
 * <p>
 *     暂时只支持显示百分比数值
 * </p>
 */
public class NumberFlipTextView extends View {
    private static final String PERCENTAGE = "%";
    private static final String TAG = "NumberFlipView";
    /**
     * Last committed text. Only setNumberTextWithoutAnimator, the no-animation branches of
     * setNumberText and the end of the animator for position 0 update it, so it still holds the
     * old value while a roll is running.
     */
    private String mCurrentNumText = "0";   // 当前正在显示的数字
    private int mTextHeight;
    private boolean mRefreshNumWithAnimator = false;
    private Paint mNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private int mViewHeight;
    /**
     * Roll grid: row i is step i, column j is digit position j. For old "38" and new "52" the rows
     * are [3,8], [4,9], [5,0], [6,1], [7,2].
     */
    private int[][] mNumArr;
    /**
     * Upward offset in pixels per digit position. Entries stay null until that position's animator
     * first updates, and drawAnimatorText reads null as 0.
     */
    private Float[] mHeightOffsetArr;
    /**
     * Per-character widths of the new number, used to place each animated column.
     */
    private Float[] mSingleTextWidthArr;
    private int mTotalTextWidth = 0;      // 文本总长度  数字和百分号
    private int mNumTextWidth;              // 数字文本长度
    private int mDuration = 500;
    private final List<Animator> mRunningAnimators = new ArrayList<>();

    public NumberFlipTextView(Context context) {
        this(context, null);
    }

    public NumberFlipTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberFlipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private int mTextColor = 0xd9000000;
    private float mTextSize = 24f;

    @SuppressLint("ResourceAsColor")
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberFlipTextView);
        int count = typedArray.getIndexCount();
        // The 24sp default is set before reading attributes so that nftTextSize, when present,
        // overrides it.
        mTextSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f,
            getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.NumberFlipTextView_nftTextColor) {
                mTextColor = typedArray.getColor(index, R.color.white);
            } else if (index == R.styleable.NumberFlipTextView_nftDuration) {
                mDuration = typedArray.getInt(index, mDuration);
            } else if (index == R.styleable.NumberFlipTextView_nftTextSize) {
                mTextSize = typedArray.getDimension(index, mTextSize);
            }
        }
        typedArray.recycle();

        mNumPaint.setColor(mTextColor);
        // mTextSize already equals the argument here, so this only pushes the size into the paint
        // and does not invalidate.
        setTextSize(mTextSize);
        mNumPaint.setStyle(Paint.Style.FILL);
        // Bounds height of the glyph "0", used by onDraw to centre the baseline vertically.
        mTextHeight = measureTextHeight(mNumPaint);

        // Default height of 24dp. onMeasure replaces it with the measured height, and the same
        // value is the spacing between rows of the roll grid.
        mViewHeight = dpToPx(24, context);

        Typeface typeface = Typeface.create("sys-sans-en",Typeface.BOLD);
        mNumPaint.setTypeface(typeface);
    }

    public void setTextSize(float textSize) {
        // The paint is updated even when the size is unchanged, which is what lets init apply the
        // size.
        mNumPaint.setTextSize(textSize);
        if (mTextSize != textSize) {
            mTextSize= textSize;
            invalidate();
        }
    }

    public void setTextColor(int textColor) {
        if (mTextColor != textColor) {
            mTextColor = textColor;
            mNumPaint.setColor(textColor);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width is recomputed from the current mNumTextWidth plus the percent sign before
        // measuring.
        updateTotalTextWidth();
        int finalWidth = measureHandler(widthMeasureSpec, mTotalTextWidth);
        mViewHeight = measureHandler(heightMeasureSpec, mViewHeight);
        setMeasuredDimension(finalWidth, mViewHeight);
    }

    /**
     * EXACTLY uses the spec size, AT_MOST caps the content size at the spec, and UNSPECIFIED uses
     * the content size. For example, content 120 with AT_MOST 100 gives 100.
     */
    private int measureHandler(int measureSpec, int source) {
        int finalLength;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            finalLength = val;
        } else if (mode == MeasureSpec.AT_MOST) {
            finalLength = Math.min(source, val);
        } else {
            finalLength = source;
        }
        return finalLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fontMetrics = mNumPaint.getFontMetrics();
        float startX = (getWidth() - mTotalTextWidth) / 2.0f;
        // Centres a glyph of height mTextHeight. With a height of 72 and a text height of 40 the
        // baseline is 56, so the glyph spans 16 to 56.
        float baseLine = (getHeight() + mTextHeight) / 2.0f;
        startX += 0;
        // The animated path needs both the flag and a built grid.
        if (mRefreshNumWithAnimator && mNumArr != null) {
            drawAnimatorText(canvas, startX, baseLine);
        } else {
            drawText(canvas, startX, baseLine);
        }
    }

    /**
     * 绘制没有动画的文本
     */
    private void drawText(Canvas canvas, float startX, float baseLine) {
        if (mCurrentNumText != null) {
            canvas.drawText(mCurrentNumText + PERCENTAGE, startX, baseLine, mNumPaint);
        }
    }

    /**
     * 绘制带动画的文本
     */
    private void drawAnimatorText(Canvas canvas, float startX, float baseLine) {
        // Guards against a width array shorter than the grid's column count.
        int charLength = mSingleTextWidthArr != null ? mSingleTextWidthArr.length : 0;
        for (int i = 0; i < mNumArr.length; i++) {
            // Each row starts again at the left, so the digits of every row share the same columns.
            float textWidth = 0f;
            for (int j = 0; j < mNumArr[i].length; j++) {
                String text = String.valueOf(mNumArr[i][j]);
                // Row i sits i view heights below the baseline and is lifted by the column's
                // offset. When the offset reaches times*mViewHeight, row "times", which holds the
                // target digit, lands on the baseline.
                float verticalOffset = (mHeightOffsetArr != null && mHeightOffsetArr[j] != null) ? mHeightOffsetArr[j] : 0f;
                canvas.drawText(text, startX + textWidth, baseLine + i * mViewHeight - verticalOffset, mNumPaint);
                if (mSingleTextWidthArr != null && j < charLength && mSingleTextWidthArr[j] != null) {
                    textWidth += mSingleTextWidthArr[j];
                }
            }
        }
        //绘制百分号
        canvas.drawText(PERCENTAGE, startX + mNumTextWidth, baseLine, mNumPaint);
    }

    /**
     * 设置不带动画的数字
     */
    public void setNumberTextWithoutAnimator(String newNum) {
        // Null or empty input is ignored and the current text stays.
        if (TextUtils.isEmpty(newNum)) {
            return;
        }
        setContentDescription(newNum + PERCENTAGE);
        // Cancelling before the flag is cleared stops further offset updates from redrawing the
        // roll.
        cancelRunningAnimators();
        mRefreshNumWithAnimator = false;
        mCurrentNumText = newNum;
        // Passing null results leaves mSingleTextWidthArr untouched.
        mNumTextWidth = measureTextWidth(mNumPaint, newNum, null);
        updateTotalTextWidth();
        invalidate();
    }

    /**
     * 设置数字文本内容
     * @param newNum    新内容
     * @param oldNum    旧内容
     */
    public void setNumberText(String newNum, String oldNum) {
        Log.d(TAG, "setNumberText: newNum=" + newNum + " oldNum=" + oldNum);
        setContentDescription(newNum + PERCENTAGE);
        mRefreshNumWithAnimator = true;
        cancelRunningAnimators();

        // 防null
        String newNumStr = checkTextNotNull(newNum, "");
        String oldNumStr = checkTextNotNull(oldNum, "");

        // 测量数字文本长度与单个数字文本长度
        mSingleTextWidthArr = new Float[newNumStr.length()];
        mNumTextWidth = measureTextWidth(mNumPaint, newNumStr, mSingleTextWidthArr);
        // Here the whole string is measured in one call, whereas the no-argument overload adds the
        // summed per-character widths to the width of "%".
        updateTotalTextWidth(newNumStr + PERCENTAGE);

        // The comparison is with the displayed text, not with oldNum.
        if (newNumStr.equals(mCurrentNumText)) {
            // 与当前显示的数字内容相同，则不需要翻牌效果，只需要重新绘制即可
            mRefreshNumWithAnimator = false;
            invalidate();
            return;
        }

        // If new and old are equal but differ from the displayed text, the else branch jumps
        // straight to the new value.
        if (shouldDoAnimation(newNumStr, oldNumStr)) {
            // 初始化 通过算法算出每一位的过程动画
            initNumArr(newNumStr, oldNumStr);

            // 获取每一位的高度，通过过程动画形成动画效果
            for (int i = 0; i < newNumStr.length(); i++) {
                // Positions beyond the old string's length count as 0.
                int oldNumValue = getIndexNumValue(oldNumStr, i);
                int newNumValue = getNumIntValue(newNumStr.charAt(i));
                // Rolling only goes upward, so a smaller digit wraps through 9. For old 9 and new
                // 7, the roll takes 17 - 9 = 8 steps, a distance of 8*mViewHeight.
                if (newNumValue < oldNumValue) {
                    newNumValue += 10;
                }

                int times = newNumValue - oldNumValue;
                startNumHeightAnimationForSingleNum(i, newNumStr, times * mViewHeight);
            }
        } else {
            mRefreshNumWithAnimator = false;
            mCurrentNumText = newNumStr;
            invalidate();
        }
    }

    /**
     * 设置数字文本内容
     * @param newNum    新内容
     */
    public void setNumberText(String newNum) {
        // The displayed text serves as the old value.
        setNumberText(newNum, mCurrentNumText);
    }

    /**
     * 获取当前数字文本内容
     */
    public String getNumberText() {
        return mCurrentNumText;
    }

    /**
     * 设置翻牌动画时长
     */
    public void setDuration(int duration) {
        // Applies only to animators started after this call.
        this.mDuration = duration;
    }

    private void updateTotalTextWidth(String text) {
        // Adding 0.5 before truncation rounds a non-negative width to the nearest pixel.
        mTotalTextWidth = (int) (mNumPaint.measureText(text) + 0.5);
    }

    private void updateTotalTextWidth() {
        float totalTextWidth = mNumPaint.measureText(PERCENTAGE);
        mTotalTextWidth = mNumTextWidth + (int) (totalTextWidth + 0.5);
    }

    private int measureTextHeight(Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds("0", 0, 1, rect);
        return rect.height();
    }

    /**
     * Returns the rounded sum of the widths of single characters. results is filled only when it
     * has room for every character. Empty or null text gives 0.
     */
    private int measureTextWidth(Paint paint, String text, Float[] results) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        float dist = 0;
        for (int i = 0; i < text.length(); i++) {
            float width = paint.measureText(String.valueOf(text.charAt(i)));
            if (results != null && results.length >= text.length()) {
                results[i] = width;
            }
            dist += width;
        }
        return (int) (dist + 0.5f);
    }

    /**
     * 对单个数值定义控制动画
     */
    private void startNumHeightAnimationForSingleNum(int index, final String targetNum, float verticalDistance) {
        // Cubic Bezier ease-in-out shared by every digit's roll.
        PathInterpolator interpolator = new PathInterpolator(0.66f, 0, 0.34f, 1f);
        ValueAnimator animator = ValueAnimator.ofFloat(0, verticalDistance);
        // Each frame stores this position's offset and redraws the whole view.
        animator.addUpdateListener(animation -> {
            float curHeight = (float) animation.getAnimatedValue();
            mHeightOffsetArr[index] = curHeight;
            invalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only position 0 commits the target text, so the commit happens once per roll.
                if (index == 0) {
                    mCurrentNumText = targetNum;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(mDuration);
        mRunningAnimators.add(animator);
        animator.start();
    }

    /**
     * Listeners are removed before cancel, because cancelling a ValueAnimator also dispatches
     * onAnimationEnd, which would otherwise commit a target that was never reached.
     */
    private void cancelRunningAnimators() {
        for (Animator animator : mRunningAnimators) {
            animator.removeAllListeners();
            animator.cancel();
        }
        mRunningAnimators.clear();
    }

    /**
     * 初始化数值每一个位数值的滚动数组
     *
     * 设计成二维数组
     * X轴：表示每一位数值
     * Y轴：表示滚动过程中每一步的数值
     */
    private void initNumArr(String newNum, String oldNum) {
        // 最长滚动的长度
        int maxTimes = 0;
        // The grid height is the longest roll among all positions. For old "38" and new "52", the
        // rolls are 2 and 4 steps, so the grid has 5 rows.
        for (int i = 0; i < newNum.length(); i++) {
            int newValue = getNumIntValue(newNum.charAt(i));
            int oldValue = getIndexNumValue(oldNum, i);

            if (newValue < oldValue) {
                newValue = newValue + 10;
            }
            int times = newValue - oldValue;
            maxTimes = Math.max(maxTimes, times);
        }

        // 定义二维数组
        mNumArr = new int[maxTimes + 1][newNum.length()];
        // Offsets start as null, so every column draws at rest until its animator runs.
        mHeightOffsetArr = new Float[newNum.length()];

        for (int i = 0; i < mNumArr.length; i++) {
            for (int j = 0; j < mNumArr[i].length; j++) {
                int iNum;
                if (i == 0) {
                    iNum = getIndexNumValue(oldNum, j);
                } else {
                    // Each step adds one and wraps 9 to 0. Columns that need fewer steps keep
                    // counting in lower rows, but those rows stay below the baseline because their
                    // offset stops earlier.
                    iNum = mNumArr[i - 1][j] + 1;
                }
                if (iNum >= 10) {
                    iNum -= 10;
                }
                mNumArr[i][j] = iNum;
            }
        }
    }

    private int getIndexNumValue(String numText, int index) {
        int oldValue = 0;
        // Digits are aligned from the left. Old "9" to new "10" rolls position 0 from 9 to 1 in 2
        // steps and position 1 from 0 to 0.
        if (index < numText.length()) {
            oldValue = getNumIntValue(numText.charAt(index));
        }
        return oldValue;
    }


    private int getNumIntValue(char numChar) {
        return getNumIntValue(String.valueOf(numChar));
    }

    private int getNumIntValue(String numStr) {
        int result;
        try {
            // Any character that is not a digit logs an error and is treated as 0.
            result = Integer.parseInt(numStr);
        } catch (NumberFormatException exception) {
            Log.e(TAG, "getNumIntValue error: " + exception.getMessage());
            result = 0;
        }
        return result;
    }

    private boolean shouldDoAnimation(String newNumStr, String oldNumStr) {
        return !TextUtils.equals(newNumStr, oldNumStr);
    }

    private static int dpToPx(float dp, Context context) {
        // The fractional part of the pixel value is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            context.getResources().getDisplayMetrics());
    }

    /**
     * 根据版本设置文字大小和颜色
     */
    public void initViewForDiffVersion(Context context, boolean isNewVersion) {
        int color;
        int textSize;
        if (isNewVersion) {
            color = context.getColor(R.color.white);
            // getDimensionPixelOffset gives whole pixels, which suits setTextSize because Paint
            // sizes are in pixels.
            textSize = context.getResources().getDimensionPixelOffset(R.dimen.dp_18);
        } else {
            color = context.getColor(R.color.black_percent_85);
            textSize = context.getResources().getDimensionPixelOffset(R.dimen.dp_24);
        }
        setTextSize(textSize);
        setTextColor(color);
    }

    private String checkTextNotNull(String text, String defaultValue) {
        return text == null ? defaultValue : text;
    }
}
