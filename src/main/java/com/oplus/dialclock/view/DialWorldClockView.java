/*
 * Shows world-clock cities in a fixed grid that does not scroll, and paints a full-size background
 * behind it: a solid fill, with a diagonal gradient added when the dial version is 14 or higher.
 * The version and the night-mode flag are read once in init; they fix the column count, the
 * colours and the adapter, all of which must exist before the layout manager's span lookup runs.
 * City data arrives through setData and goes straight to the adapter. Clicks on the layout and
 * ACTION_UP touches on the grid open either the add-city screen or the alarm app's city tab. While
 * attached, the view is registered with the shared view-model timer, which calls update() to
 * recompute the background colours.
 */
package com.oplus.dialclock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.dialclock.R;
import com.oplus.dialclock.adapter.DialWorldClockAdapter;
import com.oplus.dialclock.adapter.DialWorldClockItemDecoration;
import com.oplus.dialclock.model.DialWorldClockModel;
import com.oplus.dialclock.util.ClockUtil;
import com.oplus.dialclock.util.CouiSupportUtil;
import com.oplus.dialclock.viewmodel.DialClockViewModel;

import java.util.Observable;
import java.util.Observer;

public class DialWorldClockView extends LinearLayout implements Observer {

    /**
     * Tab index passed to startAlarmByAction so the alarm screen opens on its city tab.
     */
    public final int TAB_INDEX_GLOBALCITY = 1;

    /**
     * When the adapter holds at most this many items, a touch on the grid goes straight to the
     * city tab without looking for the add-city entry.
     */
    private final int MIN_ITEM_NUM = 1;
    private final String TAG = "DialWorldClockView";

    private DialWorldClockAdapter mAdapter;
    private RecyclerView mWorldClockView;
    private Context mContext;

    private int mDialRectBgColor;
    private int mDialRectBgColorNight;
    private int mDialLineargradientStartColor;
    private int mDialLineargradientEndColor;
    private int mDialLineargradientStartColorNight;
    private int mDialLineargradientEndColorNight;
    private int mRectBgStartColor;
    private int mRectBgEndColor;
    private int mDialBgColor;
    private boolean mIsNightMode = false;
    private RectF mRectBg;

    // version
    private int mVersion = 13;
    /**
     * Four columns by default; init drops this to three for dial version 14 and above before the
     * layout manager is built.
     */
    private int mSpanCount = 4;

    public DialWorldClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        Log.d(TAG, "init");
        mContext = context;
        mIsNightMode = CouiSupportUtil.INSTANCE.isNightMode(context);
        mVersion = ClockUtil.getDialVersion(mContext);
        if (mVersion >= 14) {
           mSpanCount = 3;
        }
        // Day and night variants are both cached so that init and update() can choose between them
        // by mIsNightMode without looking up resources again.
        mDialRectBgColor = getResources().getColor(R.color.dial_world_rect_bg_color);
        mDialRectBgColorNight = getResources().getColor(R.color.dial_world_rect_bg_color_night);
        mDialLineargradientStartColor = getResources().getColor(R.color.dial_clock_lineargradient_start_color_14);
        mDialLineargradientStartColorNight = getResources().getColor(R.color.dial_clock_lineargradient_start_color_night_14);
        mDialLineargradientEndColor = getResources().getColor(R.color.dial_clock_lineargradient_end_color_14);
        mDialLineargradientEndColorNight = getResources().getColor(R.color.dial_clock_lineargradient_end_color_night_14);
        mDialBgColor = mIsNightMode ? mDialRectBgColorNight : mDialRectBgColor;
        mRectBgStartColor = mIsNightMode ? mDialLineargradientStartColorNight : mDialLineargradientStartColor;
        mRectBgEndColor = mIsNightMode ? mDialLineargradientEndColorNight : mDialLineargradientEndColor;

        LayoutInflater.from(context).inflate(R.layout.dial_world_clock_view, this, true);
        mWorldClockView = (RecyclerView) findViewById(R.id.dial_world_clock);

        // A click on the layout itself opens the add-city screen when the first adapter item is
        // the empty placeholder, and the city tab otherwise.
        setOnClickListener(view -> {
            if (isEmptyAdapter()) {
                ClockUtil.jumpToAddCityActivity(mContext.getApplicationContext());
            } else {
                ClockUtil.INSTANCE.startAlarmByAction(mContext, TAB_INDEX_GLOBALCITY);
            }
        });

        // Only ACTION_UP is handled, and the listener always returns false so the RecyclerView
        // still processes every event itself. If the touch lands inside the add button of a
        // trailing add-region holder, the add-city screen opens; every other up event opens the
        // city tab.
        mWorldClockView.setOnTouchListener((view, event) -> {
            if (view instanceof RecyclerView) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mAdapter == null || mAdapter.getItemCount() <= MIN_ITEM_NUM) {
                        ClockUtil.INSTANCE.startAlarmByAction(mContext, TAB_INDEX_GLOBALCITY);
                        return false;
                    }
                    // This returns null when the last item is not laid out, and that case falls
                    // through to the city tab.
                    RecyclerView.ViewHolder viewHolder = mWorldClockView
                            .findViewHolderForAdapterPosition(mAdapter.getItemCount() - 1);
                    // The last item may be the add-city entry
                    if (viewHolder instanceof DialWorldClockAdapter.AddRegionViewHolder) {
                        Log.d(TAG, "isViewContains");
                        if (ClockUtil.isViewContains(event,
                                ((DialWorldClockAdapter.AddRegionViewHolder) viewHolder).mRegionAdd)) {
                            Log.d(TAG, "jumpToAddCityActivity");
                            ClockUtil.jumpToAddCityActivity(mContext.getApplicationContext());
                        } else {
                            ClockUtil.INSTANCE.startAlarmByAction(mContext, TAB_INDEX_GLOBALCITY);
                        }
                    } else {
                        ClockUtil.INSTANCE.startAlarmByAction(mContext, TAB_INDEX_GLOBALCITY);
                    }
                }
            }
            return false;
        });
        // The adapter has to exist before the span lookup below is first queried, because the
        // lookup reads its item view types.
        mAdapter = new DialWorldClockAdapter(mContext, mVersion);

        final GridLayoutManager manager = new GridLayoutManager(mContext, mSpanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Each city takes one column, while the empty placeholder takes the whole row. For
        // example, with 3 spans the placeholder returns 3 and sits alone, and cities fill the rows
        // three at a time.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //If it is empty layout, occupy the whole row
                if (mAdapter.getItemViewType(position) == mAdapter.getITEM_TYPE_EMPTY()) {
                    return manager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        mWorldClockView.addItemDecoration(new DialWorldClockItemDecoration(mContext, 8));
        mWorldClockView.setLayoutManager(manager);
        mWorldClockView.setAdapter(mAdapter);
    }

    /**
     * Decides emptiness only by whether position 0 has the empty view type; returns false while
     * there is no adapter.
     */
    private boolean isEmptyAdapter() {
        if (mAdapter != null) {
            return mAdapter.getITEM_TYPE_EMPTY() == mAdapter.getItemViewType(0);
        }
        return false;
    }

    /**
     * Replaces the adapter's items with the model's city list; the model must not be null once the
     * adapter exists.
     */
    public void setData(DialWorldClockModel dialWorldClockModel) {
        if (mAdapter != null) {
            mAdapter.updateData(dialWorldClockModel.getmWorldClockItemModelList());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // dispatchDraw dereferences mRectBg, so drawing relies on this having run first.
        mRectBg = new RectF(0, 0, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is painted before super.dispatchDraw so that the grid is drawn on top of
        // it. Once the gradient shader is set it replaces the solid colour, running from the
        // top-left corner to the bottom-right corner.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(mDialBgColor);

        if (mVersion >= 14) {
            // add shader
            paint.setShader(new LinearGradient(0, 0, mRectBg.width(), mRectBg.height(),
                    mRectBgStartColor, mRectBgEndColor, Shader.TileMode.CLAMP));
            canvas.drawRect(mRectBg, paint);
        }
        canvas.drawRect(mRectBg, paint);

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
        // Registering on attach and releasing on detach keeps the shared timer from holding this
        // view after it leaves the window.
        DialClockViewModel.INSTANCE.startTimerUpdate(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
        DialClockViewModel.INSTANCE.releaseTimer(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // These colours are read only in dispatchDraw, so changes take effect at the next redraw.
        mDialBgColor = mIsNightMode ? mDialRectBgColorNight : mDialRectBgColor;
        mRectBgStartColor = mIsNightMode ? mDialLineargradientStartColorNight : mDialLineargradientStartColor;
        mRectBgEndColor = mIsNightMode ? mDialLineargradientEndColorNight : mDialLineargradientEndColor;
    }
}
