/*
 * Draws an analog world-clock dial: a round background, 60 tick positions with four hour numerals,
 * hour and minute hands with shadows, a dot for the second, and a centre cap. init reads unscaled
 * sizes from dimension resources. onMeasure rescales them to the shorter measured side, and
 * onSizeChanged turns them into positions from the view centre. onDraw then paints in a fixed
 * order so later layers cover earlier ones, all reading time and theme colour from a
 * WorldClockItemModel that DialClockViewModel fills. The view passes itself to DialClockViewModel
 * while attached, and its Observer update refreshes the time, palette, accessibility text and
 * drawing.
 */
package com.oplus.dialclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.oplus.dialclock.R;
import com.oplus.dialclock.model.DialWorldClockModel;
import com.oplus.dialclock.util.ClockUtil;
import com.oplus.dialclock.util.CouiSupportUtil;
import com.oplus.dialclock.viewmodel.DialClockViewModel;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DialView extends View implements Observer {
    private static final String TAG = "DialView";
    /**
     * Numerals in drawing order: lineIndex / 15 picks the entry, so 12 sits at tick 0 (top), 3 at
     * tick 15, 6 at tick 30 and 9 at tick 45.
     */
    private static final List<Integer> mHourTextList = Arrays.asList(12, 3, 6, 9);
    // 数字两侧不绘制的刻度
    private static final List<Integer> mScaleNotDrawList = Arrays.asList(1, 14, 16, 29, 31, 44, 46, 59);

    // 默认大小，用于计算缩放比例
    private float mDefaultHeight = 0f;

    //圆半径
    private float mCircleBgRadius = 0f;
    // 数字距顶部大圆距离
    private float mNumberToCircleBordSize = 0f;

    // 长刻度线距顶部大圆距离
    private float mLongScaleToCircleBordSize = 0f;

    // 短刻度线距顶部大圆距离
    private float mShortScaleToCircleBordSize = 0f;

    // 时间数字字体大小
    private float mScaleTextSize = 0f;

    // 描边宽度
    private float mScaleTextStrokeWidth = 0f;

    // 长刻度宽度
    private float mLongScaleWidth = 0f;

    // 长刻度长度
    private float mLongScaleLenth = 0f;

    // 短刻度宽度
    private float mShortScaleWidth = 0f;

    // 短刻度长度
    private float mShortScaleLenth = 0f;

    // 时针宽度
    private float mHourPointerWidth = 0f;

    // 时针长度
    private float mHourPointerLength = 0f;

    // 分针宽度
    private float mMinutePointerWidth = 0f;

    // 分针长度
    private float mMinutePointerLength = 0f;

    // 秒针宽度
    private float mSecondPointerWidth = 0f;

    // 秒针长度
    private float mSecondPointerLength = 0f;

    // 指针中心圆大小
    private float mPointerCircleWidth = 0f;

    /**
     * Shadow offset x, offset y and blur radius; the hands pass B as the setShadowLayer radius and
     * X, Y as its dx, dy.
     */
    private float mDialPointShaderX = 0f;
    private float mDialPointShaderY = 0f;
    private float mDialPointShaderB = 0f;

    // 时针指针末端宽度
    private float mHourPointerEndWidth = 0f;

    // 分针指针末端宽度
    private float mMinutePointerEndWidth = 0f;

    // 时间刻度字体颜色
    private int mHourTextColor = 0;
    /**
     * Day and night resource pairs; adapterDarkColor copies one of each pair into the active
     * mHourTextColor and mHourBoostTextColor.
     */
    private int mDialClockHourTextColor = 0;
    private int mDialClockHourTextColorNight = 0;
    private int mDialBoostHourTextColor = 0;
    private int mDialBoostHourTextColorNight = 0;
    private int mHourBoostTextColor = 0;

    // 短刻度颜色
    private int mShortScaleColor = 0;
    private int mDialClockShortScaleColor = 0;
    private int mDialClockShortScaleColorNight = 0;

    // 时针，分针颜色
    private int mHourPointerColor = 0;
    private int mDialClockHourPointerColor = 0;
    private int mDialClockHourPointerColorNight = 0;

    // 长刻度渐变起始颜色
    private int mDialStartColor = 0;
    private int mDialLineargradientStartColor = 0;
    private int mDialLineargradientStartColorNight = 0;

    // 长刻度渐变结束颜色
    private int mDialEndColor = 0;
    private int mDialLineargradientEndColor = 0;
    private int mDialLineargradientEndColorNight = 0;

    // 圆形背景颜色，根据日夜模式分别设置
    private int mCircleBgColor = 0;
    private int mDialClockCircleBgColor = 0;
    private int mDialClockCircleBgColorNight = 0;
    /**
     * Third background choice, used only when the dial is light but the system is in night mode.
     */
    private int mDialClockCircleBgColorNightMode = 0;

    // 时针，分针阴影颜色
    private int mDialClockPointShaderColor = 0;

    // 图形尺寸
    // 数字顶部的Y坐标
    private float mNumberTopY = 0f;
    // 数字中心的X坐标
    private float mFirstTextMidX = 0f;
    // 中心点
    private PointF mCenterPoint = null;
    // 长刻度顶部的Y坐标
    private float mLongScaleTopY = 0f;

    // 短刻度顶部的Y坐标
    private float mShortScaleTopY = 0f;
    // 秒针圆点颜色
    private int mDialSecondPointerColor = 0;
    /**
     * mIsNightMode is read once in init; mIsDark caches the last judgeShowDarkColor result so
     * update can tell when the palette must be swapped.
     */
    private boolean mIsNightMode = false;
    private boolean mIsDark = false;
    /**
     * Shared by every draw step; each step calls reset first so no colour, stroke or shadow leaks
     * from the previous one.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Placeholder model until setData replaces it; every draw and colour step reads time and theme
     * colour from here.
     */
    private DialWorldClockModel.WorldClockItemModel mDialClockModel = new DialWorldClockModel.WorldClockItemModel();

    // 内容宽度与缩放比例
    private float mContentWidth = 0f;
    /**
     * Ratio of the current content size to mDefaultHeight; stays 1 until a measure with a non-zero
     * size.
     */
    private float mScaleValue = 1f;
    /**
     * Replaced on every getTextBound call, so only the latest bounds are kept.
     */
    private Rect mTextRect = null;

    // 用于获取无障碍下对应的语音信息
    private Context mAlarmClockContext = null;

    // 用于存储无障碍下对语音小时和分钟的语音前缀的id
    private int mHoursId = -1;
    /**
     * -1 means no id is available; update sets the content description only when both ids are
     * above -1.
     */
    private int mMinutesId = -1;

    /**
     * Runs init so all sizes and colours are loaded before the first measure or draw.
     */
    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Loads every size in unscaled form and every colour pair. It ends with adapterDarkColor so
     * the active colours are set before the first draw.
     */
    private void init(Context context) {
        // Reference height the resource sizes were designed for; onMeasure divides the real
        // content size by it to get the scale.
        mDefaultHeight = context.getResources().getDimension(R.dimen.dial_world_height);

        // 数字距顶部大圆距离
        mNumberToCircleBordSize =
            context.getResources().getDimension(R.dimen.dial_world_number_to_circle_bord_size);

        // 刻度线距顶部大圆距离
        mLongScaleToCircleBordSize =
            context.getResources().getDimension(R.dimen.dial_world_long_scale_to_circle_bord_size);
        mShortScaleToCircleBordSize =
            context.getResources().getDimension(R.dimen.dial_world_short_scale_to_circle_bord_size);

        // 时间数字字体大小
        mScaleTextSize = context.getResources().getDimension(R.dimen.dial_world_scale_text_size);

        // 描边宽度
        mScaleTextStrokeWidth =
            context.getResources().getDimension(R.dimen.dial_world_scale_text_strokeWidth);

        // 长刻度宽度
        mLongScaleWidth = context.getResources().getDimension(R.dimen.dial_world_long_scale_width);

        // 长刻度长度
        mLongScaleLenth = context.getResources().getDimension(R.dimen.dial_world_long_scale_lenth);

        // 短刻度宽度
        mShortScaleWidth = context.getResources().getDimension(R.dimen.dial_world_short_scale_width);

        // 短刻度长度
        mShortScaleLenth = context.getResources().getDimension(R.dimen.dial_world_short_scale_lenth);

        // 时针宽度
        mHourPointerWidth = context.getResources().getDimension(R.dimen.dial_world_hour_pointer_width);

        // 时针长度
        mHourPointerLength = context.getResources().getDimension(R.dimen.dial_world_hour_pointer_length);

        // 分针宽度
        mMinutePointerWidth =
            context.getResources().getDimension(R.dimen.dial_world_minute_pointer_width);

        // 分针长度
        mMinutePointerLength =
            context.getResources().getDimension(R.dimen.dial_world_minute_pointer_length);

        // 秒针宽度
        mSecondPointerWidth =
            context.getResources().getDimension(R.dimen.dial_world_second_pointer_width);

        // 秒针长度
        mSecondPointerLength =
            context.getResources().getDimension(R.dimen.dial_world_second_pointer_length);
        // Shadow sizes for the hands; adapterSize scales these along with the other sizes.
        mDialPointShaderX = context.getResources().getDimension(R.dimen.dial_clock_pointer_shader_x);
        mDialPointShaderY = context.getResources().getDimension(R.dimen.dial_clock_pointer_shader_y);
        mDialPointShaderB = context.getResources().getDimension(R.dimen.dial_clock_pointer_shader_b);

        // 指针中心圆大小
        mPointerCircleWidth =
            context.getResources().getDimension(R.dimen.dial_world_pointer_circle_width);

        // 时针指针末端宽度
        mHourPointerEndWidth =
            context.getResources().getDimension(R.dimen.dial_world_hour_pointer_end_width);

        // 分钟指针末端宽度
        mMinutePointerEndWidth =
            context.getResources().getDimension(R.dimen.dial_world_minute_pointer_end_width);

        // 背景颜色及数字时间刻度颜色
        mDialClockCircleBgColor = context.getResources().getColor(R.color.dial_clock_circle_bg_color_13);
        mDialClockCircleBgColorNight =
            context.getResources().getColor(R.color.dial_clock_circle_bg_color_night_13);
        // Chosen by adapterDarkColor instead of the plain day background when the dial is light
        // but the system reports night mode.
        mDialClockCircleBgColorNightMode =
            context.getResources().getColor(R.color.dial_clock_circle_bg_color_night_mode_13);
        mDialClockHourTextColor = context.getResources().getColor(R.color.dial_clock_hour_text_color_13);
        mDialClockHourTextColorNight =
            context.getResources().getColor(R.color.dial_clock_hour_text_color_night_13);
        mDialBoostHourTextColor =
            context.getResources().getColor(R.color.dial_clock_boost_hour_text_color);
        mDialBoostHourTextColorNight =
            context.getResources().getColor(R.color.dial_clock_boost_hour_text_color_night);

        // 短刻度颜色
        mDialClockShortScaleColor =
            context.getResources().getColor(R.color.dial_clock_short_scale_color);
        mDialClockShortScaleColorNight =
            context.getResources().getColor(R.color.dial_clock_short_scale_color_night);

        // 时针颜色
        mDialClockHourPointerColor =
            context.getResources().getColor(R.color.dial_clock_hour_pointer_color);
        mDialClockHourPointerColorNight =
            context.getResources().getColor(R.color.dial_clock_hour_pointer_color_night);

        //阴影
        mDialClockPointShaderColor =
            context.getResources().getColor(R.color.dial_clock_pointer_shader_color);

        //渐变
        mDialLineargradientStartColor =
            context.getResources().getColor(R.color.dial_clock_lineargradient_start_color);
        mDialLineargradientStartColorNight =
            context.getResources().getColor(R.color.dial_clock_lineargradient_start_color_night);
        mDialLineargradientEndColor =
            context.getResources().getColor(R.color.dial_clock_lineargradient_end_color);
        mDialLineargradientEndColorNight =
            context.getResources().getColor(R.color.dial_clock_lineargradient_end_color_night);

        // 用于获取对应的语音关键内容（包含语音前缀）
        mAlarmClockContext = ClockUtil.getContextFromClock(context);
        // With no context both ids stay -1, which turns off the spoken time in update.
        if (mAlarmClockContext != null) {
            mHoursId = ClockUtil.INSTANCE.getClockResourceId(mAlarmClockContext, "hours", "string");
            mMinutesId = ClockUtil.INSTANCE.getClockResourceId(mAlarmClockContext, "minutes", "string");
        }

        // 是否为系统夜间模式
        mIsNightMode = CouiSupportUtil.INSTANCE.isNightMode(context);

        // 设置对应的颜色
        adapterDarkColor();
    }

    /**
     * Observer callback. It refills the model's current time, re-picks colours only when the
     * dark/light decision changed, updates the spoken time and requests a redraw.
     */
    @Override
    public void update(Observable o, Object arg) {
        DialClockViewModel.INSTANCE.getCurrentTime(mDialClockModel);
        // Checked after getCurrentTime so the decision uses the fresh time; adapterDarkColor
        // stores the new result in mIsDark.
        if (mIsDark != DialClockViewModel.INSTANCE.judgeShowDarkColor(mDialClockModel)) {
            adapterDarkColor();
        }
        // 无障碍下播报对应时间
        if (mAlarmClockContext != null && mHoursId > -1 && mMinutesId > -1) {
            // Formats the hours string with the hour and the minutes string with the minute, then
            // joins them with no separator.
            setContentDescription(mAlarmClockContext.getResources()
                .getString(mHoursId, String.valueOf(mDialClockModel.getmHour())) + mAlarmClockContext.getResources()
                .getString(mMinutesId, String.valueOf(mDialClockModel.getmMinute())));
        }
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate();
    }

    /**
     * Takes the shorter side as the dial size. For example, width 600 and height 400 give 400, and
     * with a default height of 200 the scale is 2.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentWidth = width < height ? width : height;
        if (contentWidth > 0) {
            mContentWidth = contentWidth;
        }
        // Skips a zero size, which would give a zero scale and collapse every dimension.
        // adapterSize also scales mDefaultHeight, so it keeps equal to the last content size. A
        // repeat measure at 400 then gives a ratio of 1 and changes nothing, while a later 300
        // gives 0.75 applied on top.
        if (mDefaultHeight > 0 && contentWidth > 0) {
            mScaleValue = contentWidth / mDefaultHeight;
            adapterSize();
        }
        Log.d(
            TAG,
            "onMeasure width=" + width + " height=" + height + " mDefaultHeight=" + mDefaultHeight
                + " mScaleValue=" + mScaleValue + " mContentWidth=" + mContentWidth
        );
        // Lets the base View set the measured dimensions; only the drawing sizes are adapted
        // above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Turns the scaled sizes into coordinates. The circle fills the shorter side, and each top Y
     * is an offset below the circle's top edge, centre.y minus radius.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // mCenterPoint stays null until this runs, and every draw method reads it. With h = 400
        // and a content width of 400, centre.y is 200 and the radius is 200, so the circle top is
        // 0 and a numeral offset of 20 puts mNumberTopY at 20.
        mCenterPoint = new PointF(w / 2.0F, h / 2.0F);
        // 设置大圆半径
        mCircleBgRadius = mContentWidth / 2;
        // 数字时间离顶部的高度
        mFirstTextMidX = mCenterPoint.x;
        mNumberTopY = mCenterPoint.y - mCircleBgRadius + mNumberToCircleBordSize;

        // 长刻度 Y
        mLongScaleTopY = mCenterPoint.y - mCircleBgRadius + mLongScaleToCircleBordSize;

        // 短刻度 Y
        mShortScaleTopY = mCenterPoint.y - mCircleBgRadius + mShortScaleToCircleBordSize;

        Log.d(
            TAG, "onSizeChanged" +
                " mCircleBgRadius=" + mCircleBgRadius +
                " mNumberTopY=" + mNumberTopY +
                " mLongScaleTopY=" + mLongScaleTopY +
                " mShortScaleTopY=" + mShortScaleTopY
        );
    }

    /**
     * Order is the z-order: background, then ticks and numerals, then the hour hand, the minute
     * hand, the second dot, and last the cap covering the hand roots.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawScale(canvas);
        drawHourPointer(canvas);
        drawMinutePointer(canvas);
        drawSecondCircle(canvas);
        drawPointerMidCap(canvas);
    }

    /**
     * Fills the full dial circle with the current background colour.
     */
    private void drawBackground(Canvas canvas) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mCircleBgColor);
        canvas.drawCircle(
            mCenterPoint.x,
            mCenterPoint.y,
            mCircleBgRadius, mPaint
        );
    }

    /**
     * Builds a fresh paint for ticks. Flag 1 is Paint.ANTI_ALIAS_FLAG, and round caps give the
     * ticks rounded ends.
     */
    private Paint getScalePaint(int color, float width) {
        Paint paint = new Paint(1);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    // 绘制刻度和数字
    private void drawScale(Canvas canvas) {
        // mPaint is set up for numerals before the loop; getTextBound measures with it, so the
        // text size and typeface must be set first.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(mScaleTextStrokeWidth);
        mPaint.setTextSize(mScaleTextSize);

        // 设置数字字体
        CouiSupportUtil coUITypefaceHelperEx = CouiSupportUtil.INSTANCE;
        mPaint.setTypeface(coUITypefaceHelperEx.getSansEnTypeface(true));
        // 长刻度渐变画笔
        Paint circleScaleShader = getScalePaint(mHourBoostTextColor, mLongScaleWidth);
        // The gradient runs from the top to the bottom of the unrotated long tick. The shader uses
        // the rotated canvas coordinates, so every long tick gets the same gradient; it replaces
        // the paint colour from getScalePaint.
        circleScaleShader.setShader(new LinearGradient(mCenterPoint.x, mLongScaleTopY, mCenterPoint.x,
            mLongScaleTopY + mLongScaleLenth, mDialStartColor,
            mDialEndColor, Shader.TileMode.MIRROR));
        Paint circleScaleShader1 = getScalePaint(mShortScaleColor, mShortScaleWidth);
        // 时针所在的四分之一区间，该区间两端的数字高亮
        float tmpValue = mDialClockModel.getmHour() + mDialClockModel.getmMinute() / 60F;
        // tmpValue * 30 is the hour hand angle and / 90 its quarter. For 4.5 that is 135 / 90 =
        // 1.5, cast to 1, the quarter from 3 to 6. The % 4 wraps hours of 12 and above, e.g. 13:00
        // gives 390 / 90 = 4, so 0.
        int value = (int) ((tmpValue * 30) / 90) % 4;
        int lineIndex = 0;
        // 60 positions of 6 degrees each. Ticks listed in mScaleNotDrawList, the pairs beside each
        // numeral, are skipped.
        while (lineIndex < 60) {
            // 保存当前的画布并旋转到对应刻度
            canvas.save();
            // Every mark is drawn at 12 o'clock and this rotation carries it to its place.
            canvas.rotate(lineIndex * 6f, mCenterPoint.x, mCenterPoint.y);
            //不需要绘制的刻度
            if (!mScaleNotDrawList.contains(lineIndex)) {
                //每15格画数字
                if (lineIndex % 15 == 0) {
                    // Only ticks 0, 15, 30 and 45 reach here, giving indices 0 to 3.
                    int hourTextIndex = lineIndex / 15;

                    // Highlights both ends of the hour hand's quarter. Value 1 lights 3 and 6, and
                    // value 3 lights 9 and, through (3 + 1) % 4 = 0, 12.
                    boolean curIndex = hourTextIndex == value || hourTextIndex == (value + 1) % 4;
                    // Bounds come from mPaint at the numeral text size, so they centre the text
                    // and set its baseline.
                    Rect rect = getTextBound(mHourTextList.get(hourTextIndex).toString());
                    // Undoes the dial rotation around the numeral's own centre, so the digit stays
                    // upright but keeps its rotated position on the ring.
                    canvas.rotate(
                        -lineIndex * 6f, mCenterPoint.x,
                        mNumberTopY + rect.height() / 2F
                    );
                    //时针所在区间两端的数字高亮
                    if (curIndex) {
                        mPaint.setColor(mHourBoostTextColor);
                    } else {
                        mPaint.setColor(mHourTextColor);
                    }
                    // Centres the text horizontally on the centre line. The baseline is the top Y
                    // plus the bounds height, so the glyph top lands near mNumberTopY.
                    canvas.drawText(
                        mHourTextList.get(hourTextIndex).toString(),
                        mFirstTextMidX - rect.width() / 2F,
                        mNumberTopY + rect.height(), mPaint
                    );
                } else if (lineIndex % 5 == 0) {
                    //长刻度，数字位置不会进这里
                    canvas.drawLine(
                        mCenterPoint.x, mLongScaleTopY,
                        mCenterPoint.x, mLongScaleTopY + mLongScaleLenth, circleScaleShader
                    );
                } else {
                    // Short ticks on the remaining positions, solid colour, no gradient.
                    canvas.drawLine(
                        mCenterPoint.x, mShortScaleTopY,
                        mCenterPoint.x, mShortScaleTopY + mShortScaleLenth, circleScaleShader1
                    );
                }
            }
            // Undoes this iteration's rotations, so each tick rotates from the unrotated canvas
            // and angles never accumulate.
            canvas.restore();
            lineIndex++;
        }
    }

    // 画时针
    private void drawHourPointer(Canvas canvas) {
        // The hand casts a shadow through setShadowLayer with the scaled offsets and blur.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mPaint.setColor(mHourPointerColor);
        mPaint.setStrokeWidth(mHourPointerWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setShadowLayer(
            mDialPointShaderB, mDialPointShaderX,
            mDialPointShaderY, mDialClockPointShaderColor
        );
        // 30 degrees per hour plus the minute fraction, e.g. 4:30 gives 4.5 * 30 = 135 degrees.
        // 360 / 12 is an exact integer division.
        float tmpValue = mDialClockModel.getmHour() + mDialClockModel.getmMinute() / 60F;
        float canvasValue = tmpValue * (360 / 12);
        canvas.save();
        canvas.rotate(canvasValue, mCenterPoint.x, mCenterPoint.y);
        // Runs from a short tail below the centre to a tip above it. The drawn length, end width
        // plus (length minus end width), is exactly mHourPointerLength.
        canvas.drawLine(
            mCenterPoint.x,
            mCenterPoint.y + mHourPointerEndWidth,
            mCenterPoint.x,
            mCenterPoint.y - (mHourPointerLength - mHourPointerEndWidth), mPaint
        );
        canvas.restore();
    }

    // 画分针
    private void drawMinutePointer(Canvas canvas) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mPaint.setColor(mHourPointerColor);
        mPaint.setStrokeWidth(mMinutePointerWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setShadowLayer(
            mDialPointShaderB, mDialPointShaderX,
            mDialPointShaderY, mDialClockPointShaderColor
        );
        // 6 degrees per minute plus the second fraction, e.g. 15 minutes 30 seconds gives 15.5 * 6
        // = 93 degrees. The minute hand uses the same colour as the hour hand.
        float tmpValue = mDialClockModel.getmMinute() + mDialClockModel.getmSecond() / 60F;
        float canvasValue = tmpValue * (360 / 60);
        canvas.save();
        canvas.rotate(canvasValue, mCenterPoint.x, mCenterPoint.y);
        canvas.drawLine(
            mCenterPoint.x,
            mCenterPoint.y + mMinutePointerEndWidth,
            mCenterPoint.x,
            mCenterPoint.y - (mMinutePointerLength - mMinutePointerEndWidth),
            mPaint
        );
        canvas.restore();
    }

    // 画秒针上的圆点
    private void drawSecondCircle(Canvas canvas) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mDialSecondPointerColor);
        // Whole seconds only, so the dot moves in 6-degree steps. It is a circle of diameter
        // mSecondPointerWidth at mSecondPointerLength from the centre, in the model's theme
        // colour.
        float canvasValue = mDialClockModel.getmSecond() * 6.0F;
        canvas.save();
        canvas.rotate(canvasValue, mCenterPoint.x, mCenterPoint.y);
        canvas.drawCircle(
            mCenterPoint.x,
            mCenterPoint.y - mSecondPointerLength,
            mSecondPointerWidth / 2,
            mPaint
        );
        canvas.restore();
    }

    // 画指针中心圆
    private void drawPointerMidCap(Canvas canvas) {
        // Drawn last so it covers where both hands meet, in the hands' colour.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mHourPointerColor);
        canvas.drawCircle(
            mCenterPoint.x, mCenterPoint.y,
            mPointerCircleWidth / 2, mPaint
        );
    }

    /**
     * Measures with mPaint's current text settings. It returns the shared mTextRect, which the
     * next call replaces.
     */
    private Rect getTextBound(String text) {
        mTextRect = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), mTextRect);
        return mTextRect;
    }

    // 设置数据并刷新
    public void setData(DialWorldClockModel.WorldClockItemModel newModel) {
        // Fills the new model with the current time first, so the palette choice and the redraw
        // use it.
        mDialClockModel = newModel;
        DialClockViewModel.INSTANCE.getCurrentTime(mDialClockModel);
        Log.d(TAG, "setData() mDialClockModel=" + mDialClockModel);
        // Re-picks colours for the new model, including its theme colour for the second dot.
        adapterDarkColor();
        postInvalidate();
    }

    // 根据缩放比例调整各尺寸
    private void adapterSize() {
        // mDefaultHeight is scaled too, so the next onMeasure ratio is relative to the size just
        // applied.
        mDefaultHeight *= mScaleValue;
        mScaleTextSize *= mScaleValue;
        mScaleTextStrokeWidth *= mScaleValue;
        mNumberToCircleBordSize *= mScaleValue;
        mLongScaleToCircleBordSize *= mScaleValue;
        mShortScaleToCircleBordSize *= mScaleValue;
        mLongScaleLenth *= mScaleValue;
        mShortScaleLenth *= mScaleValue;
        mLongScaleWidth *= mScaleValue;
        mShortScaleWidth *= mScaleValue;
        mHourPointerLength *= mScaleValue;
        mHourPointerWidth *= mScaleValue;
        mMinutePointerLength *= mScaleValue;
        mMinutePointerWidth *= mScaleValue;
        mSecondPointerLength *= mScaleValue;
        mSecondPointerWidth *= mScaleValue;
        mPointerCircleWidth *= mScaleValue;
        mDialPointShaderX *= mScaleValue;
        mDialPointShaderY *= mScaleValue;
        mDialPointShaderB *= mScaleValue;
        mHourPointerEndWidth *= mScaleValue;
        mMinutePointerEndWidth *= mScaleValue;
    }

    // 根据模式适配深色和浅色背景颜色
    private void adapterDarkColor() {
        // The assignment inside the condition stores the result in mIsDark, which update later
        // compares against.
        if (mIsDark = DialClockViewModel.INSTANCE.judgeShowDarkColor(mDialClockModel)) {
            // 深色背景，使用夜间颜色
            mCircleBgColor = mDialClockCircleBgColorNight;
            mHourTextColor = mDialClockHourTextColorNight;
            mHourBoostTextColor = mDialBoostHourTextColorNight;

            mDialStartColor = mDialLineargradientStartColorNight;
            mDialEndColor = mDialLineargradientEndColorNight;

            mShortScaleColor = mDialClockShortScaleColorNight;
            mHourPointerColor = mDialClockHourPointerColorNight;
        } else {
            // 浅色背景，背景色需区分系统是否为夜间模式
            mCircleBgColor =
                mIsNightMode ? mDialClockCircleBgColorNightMode : mDialClockCircleBgColor;
            mHourTextColor = mDialClockHourTextColor;
            mHourBoostTextColor = mDialBoostHourTextColor;

            mDialStartColor = mDialLineargradientStartColor;
            mDialEndColor = mDialLineargradientEndColor;

            mShortScaleColor = mDialClockShortScaleColor;
            mHourPointerColor = mDialClockHourPointerColor;
        }
        // Set in both branches: the second dot always follows the model's theme colour.
        mDialSecondPointerColor = mDialClockModel.getmThemeColor();
    }

    /**
     * Starts time updates through DialClockViewModel when the view enters a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
        DialClockViewModel.INSTANCE.startTimerUpdate(this);
    }

    /**
     * Paired with onAttachedToWindow: hands the view back to DialClockViewModel.releaseTimer when
     * it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
        DialClockViewModel.INSTANCE.releaseTimer(this);
    }
}
