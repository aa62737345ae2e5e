/*
 * Provides an hour/minute/second picker built from three number pickers, read and written either
 * as separate fields or as a single count of seconds. setTime splits the seconds into the three
 * pickers, and getTime combines them again. Every change, whether from the user or from a setter,
 * goes through onTimeChanged, which announces the new value to accessibility services and passes
 * the hour and minute to the listener. In 12-hour mode the hour picker holds 1–12, and mIsAm tells
 * getCurrentHour which half of the day that value means. The three values are kept across state
 * saves through SavedState.
 */
package com.oplus.dragonfly.timer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.picker.COUINumberPicker;
import com.oplus.dialclock.R;

import java.util.Calendar;
import java.util.Locale;

public class OplusTimePickerCustomClock extends FrameLayout implements COUINumberPicker.OnValueChangeListener {

    /**
     * Pattern for the accessibility announcement: always 24-hour with seconds, whatever the
     * display mode.
     */
    private final static String M24 = "HH:mm:ss";
    public final COUINumberPicker mOplusHourSpinner;
    public final COUINumberPicker mOplusMinuteSpinner;
    public final COUINumberPicker mOplusSecondSpinner;
    private TextView mHourText;
    private TextView mMinuteText;
    private boolean mIs24HourView;
    /**
     * Used only in 12-hour mode, where it decides whether the picker value maps to 0–11 or to
     * 12–23.
     */
    private boolean mIsAm;
    /**
     * While true, updateFormatter shows all three pickers with two digits.
     */
    private boolean mIsCountDown = true;
    private boolean mIsAnnouncement = true;
    private Locale mCurrentLocale;
    private OnTimeChangedListener mOnTimeChangedListener;
    private Calendar mTempCalendar;
    private Context mContext;
    /**
     * Installed during construction so that onTimeChanged has a target until a caller sets its own
     * listener.
     */
    private final OnTimeChangedListener mNoOpChangeListener = new OnTimeChangedListener() {
        @Override
        public void onTimeChanged(OplusTimePickerCustomClock view, int hourOfDay,
                int minute) {
        }
    };
    /**
     * Backs isEnabled; setEnabled returns early when this already equals the requested state.
     */
    private boolean mIsEnabled = true;
    private LinearLayout mTimePicker;

    /**
     * Only this constructor turns drawing on after delegating.
     */
    public OplusTimePickerCustomClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setWillNotDraw(false);
    }

    public OplusTimePickerCustomClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mIs24HourView = true;
        // This must run before setCurrentHour below, because it creates mTempCalendar, which is
        // then read.
        setCurrentLocale(Locale.getDefault());
        // Overridable, but any layout returned must contain the same view ids that are looked up
        // below.
        int layoutResourceId = getLayoutResId();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(layoutResourceId, this, true);
        }
        mTimePicker = findViewById(R.id.time_pickers);

        mMinuteText = findViewById(R.id.oplus_timepicker_minute_text);
        mHourText = findViewById(R.id.oplus_timepicker_hour_text);

        // The same separator text goes between hour and minute and between minute and second.
        String language = Utils.getColon();
        mMinuteText.setText(language);
        mHourText.setText(language);

        // No range is set for the hour picker here; updateHourControl sets it below according to
        // the 24-hour flag.
        mOplusHourSpinner = findViewById(R.id.hour);
        mOplusHourSpinner.setOnValueChangedListener(this);
        mOplusHourSpinner.getSelectorTextPaint().setStrokeWidth(mContext.getResources().getDimension(R.dimen.layout_dp_1_5));
        mOplusHourSpinner.getSelectorTextPaint().setTypeface(Utils.getSansEnTypeface(true));

        mMinuteText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mHourText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        mOplusMinuteSpinner = findViewById(R.id.minute);
        mOplusMinuteSpinner.setMinValue(0);
        mOplusMinuteSpinner.setMaxValue(59);
        mOplusMinuteSpinner.setOnLongPressUpdateInterval(100);
        mOplusMinuteSpinner.setOnValueChangedListener(this);
        mOplusMinuteSpinner.setWrapSelectorWheel(true);
        mOplusMinuteSpinner.getSelectorTextPaint().setStrokeWidth(mContext.getResources().getDimension(R.dimen.layout_dp_1_5));
        mOplusMinuteSpinner.getSelectorTextPaint().setTypeface(Utils.getSansEnTypeface(true));

        mOplusSecondSpinner = findViewById(R.id.second);
        mOplusSecondSpinner.setMinValue(0);
        mOplusSecondSpinner.setMaxValue(59);
        mOplusSecondSpinner.setOnLongPressUpdateInterval(100);
        mOplusSecondSpinner.setOnValueChangedListener(this);
        mOplusSecondSpinner.setWrapSelectorWheel(true);
        mOplusSecondSpinner.getSelectorTextPaint().setStrokeWidth(mContext.getResources().getDimension(R.dimen.layout_dp_1_5));
        mOplusSecondSpinner.getSelectorTextPaint().setTypeface(Utils.getSansEnTypeface(true));

        // The hour range is set before setCurrentHour so that the value set next lies inside the
        // picker's bounds.
        updateHourControl();

        setOnTimeChangedListener(mNoOpChangeListener);
        // The hour and minute start from the calendar's time at construction; seconds keep the
        // picker's default.
        setCurrentHour(mTempCalendar.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(mTempCalendar.get(Calendar.MINUTE));

        if (!isEnabled()) {
            setEnabled(false);
        }
        updateFormatter();
    }

    /**
     * Takes a count of seconds. For example, 3725 gives hour 3725/3600 = 1, minute (3725/60)%60 =
     * 62%60 = 2 and second 3725%60 = 5. Each setter calls onTimeChanged only if its value changes,
     * so one call can notify up to three times.
     */
    public void setTime(long time) {
        setCurrentHour((int) (time / (60L * 60L)));
        setCurrentMinute((int) ((time / 60) % 60));
        setCurrentSecond((int) (time % 60));
    }

    /**
     * This inverts setTime: 1, 2 and 5 give 1*3600 + 2*60 + 5 = 3725. The hour goes through
     * getCurrentHour, so a 12-hour value is first converted to 0–23.
     */
    public long getTime() {
        return getCurrentHour() * (60 * 60L) + getCurrentMinute() * 60L + getCurrentSecond();
    }

    @Override
    public void onValueChange(COUINumberPicker picker, int oldVal, int newVal) {
        onTimeChanged();
    }

    public void setIsCountDown(boolean isCountDown) {
        mIsCountDown = isCountDown;
        updateFormatter();
    }

    protected int getLayoutResId() {
        return R.layout.oplus_time_picker_custom;
    }

    /**
     * Countdown mode and 24-hour mode both format all three pickers with two digits. 12-hour mode
     * removes the hour formatter, sets minutes to two digits and leaves the second picker's
     * formatter unchanged. requestLayout follows because formatted text can change the width of a
     * picker.
     */
    private void updateFormatter() {
        if (mIsCountDown) {
            mOplusHourSpinner.setTwoDigitFormatter();
            mOplusMinuteSpinner.setTwoDigitFormatter();
            mOplusSecondSpinner.setTwoDigitFormatter();
        }
        if (!mIsCountDown && is24HourView()) {
            mOplusHourSpinner.setTwoDigitFormatter();
            mOplusMinuteSpinner.setTwoDigitFormatter();
            mOplusSecondSpinner.setTwoDigitFormatter();
        }
        if (!mIsCountDown && !is24HourView()) {
            mOplusHourSpinner.setFormatter(null);
            mOplusMinuteSpinner.setTwoDigitFormatter();
        }
        mOplusHourSpinner.requestLayout();
        mOplusMinuteSpinner.requestLayout();
        mOplusSecondSpinner.requestLayout();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // When disabled, the pickers and both separators are dimmed to half opacity; enabling
        // restores them to full opacity.
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        mOplusMinuteSpinner.setEnabled(enabled);
        mOplusHourSpinner.setEnabled(enabled);
        mOplusSecondSpinner.setEnabled(enabled);
        mIsEnabled = enabled;
        if (enabled) {
            mOplusHourSpinner.setAlpha(1f);
            mOplusMinuteSpinner.setAlpha(1f);
            mOplusSecondSpinner.setAlpha(1f);
            mHourText.setAlpha(1f);
            mMinuteText.setAlpha(1f);
        } else {
            mOplusHourSpinner.setAlpha(0.5f);
            mOplusMinuteSpinner.setAlpha(0.5f);
            mOplusSecondSpinner.setAlpha(0.5f);
            mHourText.setAlpha(0.5f);
            mMinuteText.setAlpha(0.5f);
        }
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A changed locale replaces mTempCalendar, which is used for the accessibility text.
        setCurrentLocale(newConfig.locale);
    }

    private void setCurrentLocale(Locale locale) {
        // The locale must not be null. On the first call mCurrentLocale is still null, so equals
        // fails and the calendar is always created.
        if (locale.equals(mCurrentLocale)) {
            return;
        }
        mCurrentLocale = locale;
        mTempCalendar = Calendar.getInstance(locale);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The second is not a constructor argument, so it is assigned to the non-final field
        // afterwards.
        SavedState ss = new SavedState(superState, getCurrentHour(), getCurrentMinute());
        ss.mSecond = getCurrentSecond();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above. Values go back through
        // the setters, so each one that differs fires onTimeChanged.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentHour(ss.getHour());
        setCurrentMinute(ss.getMinute());
        setCurrentSecond(ss.mSecond);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        mOnTimeChangedListener = onTimeChangedListener;
    }

    /**
     * Converts the picker value to 0–23. In 12-hour mode: AM with 12 gives 0, PM with 12 gives
     * 12%12 + 12 = 12, and PM with 3 gives 15.
     */
    public int getCurrentHour() {
        int currentHour = mOplusHourSpinner.getValue();
        if (is24HourView()) {
            return currentHour;
        } else if (mIsAm) {
            return currentHour % 12;
        } else {
            return currentHour % 12 + 12;
        }
    }

    /**
     * The comparison uses the 0–23 value. In 12-hour mode, 0 becomes AM and picker 12, 15 becomes
     * PM and picker 3, and 12 becomes PM and picker 12.
     */
    public void setCurrentHour(int currentHour) {
        if (currentHour == getCurrentHour()) {
            return;
        }
        if (!is24HourView()) {
            if (currentHour >= 12) {
                mIsAm = false;
                if (currentHour > 12) {
                    currentHour = currentHour - 12;
                }
            } else {
                mIsAm = true;
                if (currentHour == 0) {
                    currentHour = 12;
                }
            }
        }
        mOplusHourSpinner.setValue(currentHour);
        onTimeChanged();
    }

    /**
     * The hour is read before the flag changes, because getCurrentHour interprets the picker value
     * according to the mode. The range is then updated, and the hour is set again in the new form;
     * for example, 15 becomes PM and 3 on leaving 24-hour mode.
     */
    public void setIs24HourView(boolean is24HourView) {
        if (mIs24HourView == is24HourView) {
            return;
        }
        int hour = getCurrentHour();
        mIs24HourView = is24HourView;
        updateHourControl();
        setCurrentHour(hour);
        updateFormatter();
        mOplusHourSpinner.requestLayout();
    }

    public boolean is24HourView() {
        return mIs24HourView;
    }

    public int getCurrentMinute() {
        return mOplusMinuteSpinner.getValue();
    }

    public int getCurrentSecond() {
        return mOplusSecondSpinner.getValue();
    }

    public void setCurrentSecond(int currentSecond) {
        if (currentSecond == getCurrentSecond()) {
            return;
        }
        mOplusSecondSpinner.setValue(currentSecond);
        onTimeChanged();
    }

    public void setCurrentMinute(int currentMinute) {
        if (currentMinute == getCurrentMinute()) {
            return;
        }
        mOplusMinuteSpinner.setValue(currentMinute);
        onTimeChanged();
    }

    @Override
    public int getBaseline() {
        return mOplusHourSpinner.getBaseline();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Returning true tells the framework that population is complete, so child views add
        // nothing more to the event.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // Only the time fields are overwritten; the calendar's date fields keep their earlier
        // values. For example, 1:02:05 is announced as "01:02:05".
        mTempCalendar.set(Calendar.HOUR_OF_DAY, getCurrentHour());
        mTempCalendar.set(Calendar.MINUTE, getCurrentMinute());
        mTempCalendar.set(Calendar.SECOND, getCurrentSecond());
        String selectedTime = formatTime(mContext, mTempCalendar.getTimeInMillis());
        event.getText().add(selectedTime);
    }

    /**
     * The 24-hour range is 0–23 and the 12-hour range is 1–12. Wrapping lets scrolling go from the
     * maximum straight back to the minimum.
     */
    private void updateHourControl() {
        if (is24HourView()) {
            mOplusHourSpinner.setMinValue(0);
            mOplusHourSpinner.setMaxValue(23);
        } else {
            mOplusHourSpinner.setMinValue(1);
            mOplusHourSpinner.setMaxValue(12);
        }
        mOplusHourSpinner.setWrapSelectorWheel(true);
    }

    /**
     * A change to the seconds also reaches the listener, but the listener's signature carries only
     * the hour and minute.
     */
    private void onTimeChanged() {
        if (mIsAnnouncement) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
        if (mOnTimeChangedListener != null) {
            mOnTimeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
        }
        mIsAnnouncement = true;
    }

    /**
     * Returns an empty string when context is null; otherwise context plays no part in the result.
     */
    private String formatTime(Context context, long currentTime) {
        if (context == null) {
            return "";
        }
        return DateFormat.format(M24, currentTime).toString();
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(OplusTimePickerCustomClock view, int hourOfDay, int minute);
    }

    /**
     * Holds the hour, minute and second, and writes them to the parcel in that order.
     */
    private static class SavedState extends BaseSavedState {

        /**
         * Parcelable requires this creator to rebuild the saved state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private final int mMinute;
        private final int mHour;
        private int mSecond;

        private SavedState(Parcelable superState, int hour, int minute) {
            super(superState);
            mHour = hour;
            mMinute = minute;
        }

        private SavedState(Parcel in) {
            super(in);
            // Read order must match writeToParcel: hour first, then minute, then second.
            mHour = in.readInt();
            mMinute = in.readInt();
            mSecond = in.readInt();
        }

        public int getHour() {
            return mHour;
        }

        public int getMinute() {
            return mMinute;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mHour);
            dest.writeInt(mMinute);
            dest.writeInt(mSecond);
        }
    }
}
