package com.oplus.camera.tinyscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

/**
 * Base class of the camera entry cards on the tiny screen.
 */
abstract class BaseTinyCameraCard implements View.OnTouchListener,
    CardAnimView.OnAnimDrawInterface, TinyCardView.OnDrawInterface {

    // Horizontal velocity threshold on touch up
    // If the fling exceeds this value, the touch is not treated as a tap
    public static int sInterceptThreshold = 500;
    // The bitmap options used to load card background resource
    protected static BitmapFactory.Options sSpecialOptions =
        new BitmapFactory.Options();

    protected static float sCardMaxWidth = 0.0f;
    protected static float sCardMaxHeight = 0.0f;
    protected static float sCardHeight = 0.0f;
    protected static float sCardWidth = 0.0f;
    protected static float sCardCornerStartRadius = 0.0f;
    protected static float sCardCornerEndRadius = 0.0f;
    protected static float sCardIconMarginStart = 0.0f;
    protected static float sCardMarginStart = 0.0f;
    protected static float sCardTextMarginStart = 0.0f;
    protected static float sCardMaxTextWidth = 0.0f;
    protected static float sCardTextSpSize = 0.0f;
    private static boolean sbInitCardSize = false;

    protected Rect mIconSrcRect = new Rect();
    protected RectF mIconDstRect = new RectF();
    protected CameraTinyScreenLayout mParent = null;
    protected TinyCardView mCardView = null;
    protected float mAnimAlpha = 1.0f;
    // Views in other cards, except this card
    protected List<ViewGroup> mOtherViews = null;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mCardBackgroundResource = null;
    private VelocityTracker mVelocityTracker = null;
    private boolean mbTouchEnable = true;
    private boolean mbInTouch = false;
    private boolean mbInitialized = false;
    // The text to display
    private String mText = null;
    // The width of the text to be displayed.
    private float mTextWidth = 0.0f;
    private float mMaxFlingVelocity = 0.0f;
    private Context mContext = null;
    private CardConfig mCardConfig = null;
    private Animator mAnimator = null;
    // Handler that starts the camera activity when the delayed message arrives
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message launches the camera; msg.what is not checked, so any message sent to
            // this handler counts as a launch request.
            startActivity(getStartActivityModeType());
        }
    };

    /**
     * Contructor of BaseTinyCameraCard.
     *
     * @param context the Context to operate.
     * @param parent parent CameraTinyScreenLayout
     * @param otherViews Views in other cards, except this card
     */
    public BaseTinyCameraCard(Context context, CameraTinyScreenLayout parent,
        final List<ViewGroup> otherViews) {
        // The shared sizes must be loaded before any instance draws, because all drawing reads
        // them.
        initCardSize(context, false);
        mContext = context;
        mParent = parent;
        mOtherViews = otherViews;
    }

    /**
     * Resource Selection Initialization.
     *
     * @param context the Context to operate.
     * @param isForce force initialization
     */
    public static void initCardSize(Context context, boolean isForce) {
        // Initialized only once. Skip initialization if not required
        if (!isForce && sbInitCardSize) {
            return;
        }
        Resources resources = context.getResources();
        sCardWidth = Utils.getTinyScreenDimension(resources,
            R.dimen.card_width);
        sCardHeight = Utils.getTinyScreenDimension(resources,
            R.dimen.card_height);
        sCardMaxWidth = Utils.getTinyScreenDimension(resources,
            R.dimen.card_max_width);
        sCardMaxHeight = Utils.getTinyScreenDimension(resources,
            R.dimen.card_max_height);
        sCardCornerStartRadius = Utils.getTinyScreenDimension(resources,
            R.dimen.card_corner_radius_start);
        sCardCornerEndRadius = Utils.getTinyScreenDimension(resources,
            R.dimen.card_corner_radius_end);
        sCardIconMarginStart = Utils.getTinyScreenDimension(resources,
            R.dimen.card_icon_margin_start);
        sCardMarginStart = Utils.getTinyScreenDimension(resources,
            R.dimen.card_margin_start);
        sCardTextMarginStart = Utils.getTinyScreenDimension(resources,
            R.dimen.card_text_margin_start);
        sCardMaxTextWidth = Utils.getTinyScreenDimension(resources,
            R.dimen.card_max_text_width);
        sCardTextSpSize = Utils.getTinyScreenSpDimension(resources,
            R.dimen.card_text_size);
        // Presetting inDensity makes decodeResource ignore the resource's own density and scale
        // the bitmap from this fixed density to the display density.
        sSpecialOptions.inDensity = 296;
        sbInitCardSize = true;
    }

    /**
     * The initialization method of the card.
     */
    public void initialized() {
        // initialized must run before the first onTinyCardDraw, which reads this bitmap's size,
        // and before onTouch, which ignores events until then.
        mCardBackgroundResource = BitmapFactory.decodeResource(getContext().getResources(),
            getCardBackgroundResourceId(), sSpecialOptions);

        // Retrieve the weight 900 sans typeface
        Typeface typeface = Utils.getSansWeight900Typeface();

        // If no weight-900 face is available and DEFAULT comes back, a bold face is built instead.
        if (Typeface.DEFAULT == typeface) {
            mTextPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        } else {
            mTextPaint.setTypeface(typeface);
        }
        mTextPaint.setTextSize(sCardTextSpSize);
        mTextPaint.setColor(getCardTextColor());
        mMaxFlingVelocity = ViewConfiguration.get(getContext())
                            .getScaledMaximumFlingVelocity();
        mbInitialized = true;
    }

    /**
     * Sets the card configuration and retrieve the configuration file through
     * the corresponding key.
     */
    public void setCardConfig(Map<String, CardConfig> map) {
        String key = getCardConfigKey();
        // An empty key or a null map leaves any earlier config in place.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (null == map) {
            return;
        }
        mCardConfig = map.get(key);
    }

    /**
     * Set the Touch event availability of the card.
     */
    public void setTouchEnable(boolean enable) {
        mbTouchEnable = enable;
    }

    /**
     * Called when the card becomes invisible. Does nothing by default.
     */
    void onInVisible() {

    }

    /**
     * Removes pending messages and cancels the running animator.
     */
    void onRelease() {
        // A null token removes every pending message and callback, so this also drops the delayed
        // launch and any runnable queued through executeDelay.
        mHandler.removeCallbacksAndMessages(null);
        if (null != mAnimator) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * The Touch event monitoring of the card.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mbInitialized) {
            return false;
        }
        if (!mbTouchEnable) {
            // If touch was disabled in the middle of a gesture, the UP or CANCEL is still consumed
            // and the card is scaled back from 0.95 to 1.0, so it is not left shrunk.
            if (mbInTouch) {
                if ((MotionEvent.ACTION_CANCEL == event.getAction())
                    || (MotionEvent.ACTION_UP == event.getAction())) {
                    mbInTouch = false;
                    releaseVelocityTracker();
                    scale(v, new float[]{0.95f, 1.0f},
                        true, true, 267L, 0,
                        Constants.COUI_MOVE_EASE, null);
                    CameraTinyScreenLog.d("BaseTinyCameraCard",
                        "onTouch, mbTouchEnable is false, mbInTouch is true");
                    return true;
                }
            }
            CameraTinyScreenLog.d("BaseTinyCameraCard",
                "onTouch, mbTouchEnable is false");
            // Returning false here, including on a DOWN, means the rest of that gesture is not
            // delivered to this listener.
            return false;
        }
        boolean isFling = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Shrink as soon as the finger touches the card
                scale(v, new float[]{1.0f, 0.95f},
                    true, true, 267L, 0,
                    Constants.COUI_MOVE_EASE, null);
                mbInTouch = true;

                // Judge velocity
                releaseVelocityTracker();
                // Any earlier tracker is released first, so only one is held per gesture.
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_UP:
                mbInTouch = false;
                if (null != mVelocityTracker) {
                    mVelocityTracker.addMovement(event);
                    // Velocity is in pixels per second (units of 1000 ms) and capped at the system
                    // maximum fling velocity. For example, 0.6 px per ms gives 600 px/s, which is
                    // above 500, so the lift counts as a fling and does not launch.
                    mVelocityTracker.computeCurrentVelocity(1000,
                        mMaxFlingVelocity);
                    float velocityX = Math.abs(mVelocityTracker.getXVelocity());
                    // The tracker is recycled as soon as the velocity is read, so a later MOVE
                    // without a DOWN adds nothing.
                    mVelocityTracker.clear();
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    if (sInterceptThreshold < velocityX) {
                        // Velocity exceeds defined threshold
                        // Card restores to normal scale
                        isFling = true;
                    }
                    CameraTinyScreenLog.d("BaseTinyCameraCard",
                        "onTouch Up, velocityX: " + velocityX
                            + ", sInterceptThreshold: " + sInterceptThreshold);
                }
                // Judge position
                if (!isFling && isTouchPointInView(v, event.getRawX(),
                    event.getRawY())) {
                    onViewTouchUp();
                } else {
                    scale(v, new float[]{0.95f, 1.0f},
                        true, true, 267L, 0,
                        Constants.COUI_MOVE_EASE, null);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                scale(v, new float[]{0.95f, 1.0f},
                    true, true, 267L, 0,
                    Constants.COUI_MOVE_EASE, null);
                mbInTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (null != mVelocityTracker) {
                    mVelocityTracker.addMovement(event);
                }
                break;
            default:
                break;
        }
        // Every handled event is consumed, so this listener keeps receiving the rest of the
        // gesture after DOWN.
        return true;
    }

    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Called when the finger is lifted inside the card. Performs the
     * animation of the card zooming in and launches the camera after a delay.
     */
    public void onViewTouchUp() {
        // The overlay starts from the card's current top, start margin and scale, so the animation
        // begins exactly where the shrunken card is.
        ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) mCardView.getLayoutParams();
        int top = mCardView.getTop();
        int left = params.getMarginStart();
        final CardAnimView view = new CardAnimView(mCardView.getContext());
        view.setBitmap(mCardBackgroundResource, (int) left, (int) top,
            mCardView.getScaleX(), mCardView.getScaleY(),
            sCardWidth, sCardHeight, sCardCornerStartRadius);
        mAnimAlpha = 1.0f;
        view.setOnAnimDrawInterface(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            mParent.getWidth(), mParent.getHeight());
        mParent.addView(view, layoutParams);
        // The real card is hidden while the overlay draws in its place. onAnimatorEnd is expected
        // to restore it.
        mCardView.setAlpha(0f);
        mCardView.setVisibility(View.INVISIBLE);
        final Animator animator = createCardAnimator(mParent, mCardView, view);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel is routed to the end path so the overlay is cleaned up and parent touch
                // is turned back on in both cases; otherwise a cancelled animation would leave the
                // parent locked.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                onAnimatorEnd(mParent, mCardView, view);
                mParent.setTouchEnable(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The launch is timed from the start of the animation, not its end: message 1
                // fires 500 ms after start whatever the animator's duration is. onRelease removes
                // it if the card is released first.
                mHandler.sendEmptyMessageDelayed(1, 500L);
            }
        });
        // Parent touch stays off from here until the animator ends or is cancelled, so a second
        // card cannot start while this one is animating.
        mParent.setTouchEnable(false);
        animator.start();
        mAnimator = animator;
    }

    /**
     * Draw the icon and the text of the card.
     *
     * @param canvas
     *            Canvas for drawing
     * @param paint
     *            the paint used for the icon
     * @param viewWidth
     *            View width
     * @param viewHeight
     *            View height
     * @param isRtlLayout
     *            whether the layout is right to left
     */
    protected void onDrawTailorBackground(Canvas canvas, Paint paint,
        float viewWidth, float viewHeight, boolean isRtlLayout) {
        // Draw Card Icon
        Bitmap icon = getCardIcon();

        // This restores normal compositing after the SRC_IN mode that onTinyCardDraw set on the
        // same paint. Without it the icon would only show where the background already has pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        if (null != icon) {
            canvas.save();
            // Define the image coordinates to be extracted
            // Here, the entire image is extracted
            mIconSrcRect.set(0, 0, icon.getWidth(), icon.getHeight());
            if (isRtlLayout) {
                // The icon center sits sCardIconMarginStart from the start edge. In LTR, a margin
                // of 40 and an icon 24 wide give left 28 and right 52. In RTL with a view width of
                // 300, they give 248 to 272.
                mIconDstRect.set(viewWidth - sCardIconMarginStart
                                    - icon.getWidth() / 2.0f,
                        viewHeight / 2.0f - icon.getHeight() / 2.0f,
                        viewWidth - sCardIconMarginStart
                            + icon.getWidth() / 2.0f,
                        viewHeight / 2.0f + icon.getHeight() / 2.0f);
            } else {
                mIconDstRect.set(sCardIconMarginStart - icon.getWidth() / 2.0f,
                        viewHeight / 2.0f - icon.getHeight() / 2.0f,
                        sCardIconMarginStart + icon.getWidth() / 2.0f,
                        viewHeight / 2.0f + icon.getHeight() / 2.0f);
            }
            // Draw the screen content into the set drawing area
            canvas.drawBitmap(icon, mIconSrcRect, mIconDstRect, paint);
            canvas.restore();
        }

        // Draw Card Text
        String text = mText;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        canvas.save();
        mTextPaint.measureText(text);
        // Center the text vertically
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // ascent is negative, so this is the glyph height. With ascent -30, descent 10 and height
        // 100, y is 40 and the baseline is 60, which centers the glyph box 30..70 on 50.
        float y = fontMetrics.descent - fontMetrics.ascent;
        float baseline = viewHeight / 2.0f
            + (y / 2 - fontMetrics.descent);
        // The width cached by setText is used, so text set without setText keeps the old width.
        float sum = mTextWidth;
        if (isRtlLayout) {
            if (sum > sCardMaxTextWidth) {
                // Split the text into two lines
                float[] widths = {sum};
                // breakText measures forwards and returns how many chars fit in sCardMaxTextWidth.
                // The second line takes the rest whatever its width, and the text is never split
                // into more than two lines.
                int length = mTextPaint.breakText(text, true,
                    sCardMaxTextWidth, widths);
                String text1 = text.substring(0, length);
                String text2 = text.substring(length);
                float textWidth1 = getTextWiths(mTextPaint, text1);
                float textWidth2 = getTextWiths(mTextPaint, text2);
                // RTL lines are right-aligned, so each one ends sCardTextMarginStart from the
                // right edge.
                canvas.drawText(text1, viewWidth - sCardTextMarginStart
                            - textWidth1,
                    baseline - (fontMetrics.bottom - fontMetrics.top) / 2,
                    mTextPaint);
                canvas.drawText(text2, viewWidth - sCardTextMarginStart
                            - textWidth2,
                    baseline + (fontMetrics.bottom - fontMetrics.top) / 2,
                    mTextPaint);
            } else {
                canvas.drawText(text, viewWidth - sCardTextMarginStart
                            - sum,
                    // Give some margin to the font size
                    baseline - fontMetrics.descent / 4.0f, mTextPaint);
            }
        } else {
            if (sum > sCardMaxTextWidth) {
                // Split the text into two lines
                float[] widths = {sum};
                int length = mTextPaint.breakText(text, true,
                    sCardMaxTextWidth, widths);
                String text1 = text.substring(0, length);
                String text2 = text.substring(length);
                canvas.drawText(text1, sCardTextMarginStart,
                    baseline - (fontMetrics.bottom - fontMetrics.top) / 2,
                    mTextPaint);
                canvas.drawText(text2, sCardTextMarginStart,
                    baseline + (fontMetrics.bottom - fontMetrics.top) / 2,
                    mTextPaint);
            } else {
                canvas.drawText(text, sCardTextMarginStart,
                    // Give some margin to the font size
                    baseline - fontMetrics.descent / 4.0f, mTextPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Judge whether the screen point (rx, ry) lies inside the View.
     *
     * @param view
     *            the view is judged
     * @param rx
     *            the x coordinate
     * @param ry
     *            the y coordinate
     */
    private boolean isTouchPointInView(View view, float rx, float ry) {
        if (null == view) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // Bounds are inclusive on all four sides and use the measured size, not the scaled size.
        if ((ry >= top) && (ry <= bottom)) {
            if ((rx >= left) && (rx <= right)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Jump to a specific mode according to the Intent parameter.
     */
    protected void startActivity(int modeType) {
        try {
            Context context = getContext();
            Intent intent = new Intent();
            // Determine based on whether the device is locked
            if (isKeyguardLocked(context)) {
                intent.setAction("android.media.action.STILL_IMAGE_CAMERA_SECURE");
            } else {
                intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
            }
            intent.setPackage("com.oplus.camera");
            intent.putExtra("mode", modeType);
            intent.putExtra("launchMode", "1");
            intent.putExtra("launchFrom", 1);
            if (null != mCardConfig) {
                // This runs after the default extras, so any extra it writes under the same key
                // replaces the default.
                mCardConfig.parseLaunchArgsToIntent(intent);
            }
            // NEW_TASK is needed because the context may not be an Activity. CLEAR_TOP with
            // SINGLE_TOP reuses a camera activity already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The animation of entering the Camera
            ActivityOptions options = ActivityOptions.makeCustomAnimation(context,
                    R.anim.enter, R.anim.exit);
            int screenId = Utils.getSecondDisplay(context);
            // The camera is launched on the display that Utils.getSecondDisplay reports.
            options.setLaunchDisplayId(screenId);
            context.startActivity(intent, options.toBundle());
            CameraTinyScreenLog.e("BaseTinyCameraCard",
                "startActivity success, secondDisplay:" + screenId);
        } catch (Exception e) {
            CameraTinyScreenLog.e("BaseTinyCameraCard",
                "startActivity, exception: " + e, e);
        }
    }

    /**
     * Judge whether the current device is locked.
     *
     * @param context
     *            the Context to operate
     */
    private boolean isKeyguardLocked(Context context) {
        if (null != context) {
            KeyguardManager keyguardManager = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            // A missing KeyguardManager, or a null context, is treated as unlocked.
            if ((null != keyguardManager) && keyguardManager.isKeyguardLocked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Execute the Runnable by delaying.
     *
     * @param run
     *            the Runnable to be executed, ignored if null
     * @param delayMillis
     *            the delay time
     */
    protected void executeDelay(Runnable run, long delayMillis) {
        if (run != null) {
            mHandler.postDelayed(run, delayMillis);
        }
    }

    /**
     * Set the text of the card.
     *
     * @param map
     *            a hashmap with a key-value pair, where the key is used to match
     * @param forceDraw
     *            is draw forced.
     *            True for draw, otherwise the value of key not exist, the text of
     *            this card will not be set
     */
    public void setText(Map<String, String> map, boolean forceDraw) {
        // map must not be null. A missing or empty text is only applied, clearing the card, when
        // forceDraw is true.
        String text = map.get(getCardTextKey());
        if (!TextUtils.isEmpty(text) || forceDraw) {
            mText = text;
            if (!TextUtils.isEmpty(text)) {
                // The width is measured once here so that every draw can reuse it.
                mTextWidth = getTextWiths(mTextPaint, text);
            } else {
                mTextWidth = 0.0f;
            }
            updateCard();
        }
    }

    /**
     * Sums the widths of the characters of the text.
     *
     * @param textPaint the Paint to operate
     * @param text the text to draw
     * @return the text width
     */
    private float getTextWiths(Paint textPaint, String text) {
        float textSpacingOffset = 0.0f;
        int length = text.length();
        float[] widths = new float[length];
        textPaint.getTextWidths(text, widths);
        for (int i = 0; i < length; ++i) {
            textSpacingOffset += widths[i];
        }
        return textSpacingOffset;
    }

    /**
     * Draw with animation.
     */
    @Override
    public void onAnimDraw(Canvas canvas, float viewWidth, float viewHeight,
        float initLeft, float initTop, Paint bitmapPaint) {
        // Draw Card Icon
        Bitmap icon = getCardIcon();
        if (null != icon) {
            // Use the latest alpha value
            int alpha = bitmapPaint.getAlpha();
            bitmapPaint.setAlpha((int) (mAnimAlpha * 255.0f));
            // Define the image coordinates to be extracted
            // Here, the entire image is extracted
            mIconSrcRect.set(0, 0, icon.getWidth(), icon.getHeight());
            if (Utils.isLayoutRtl()) {// Show in RTL
                // The overlay covers the whole parent, so positions add sCardMarginStart. The
                // vertical center is initTop rather than half the view height.
                mIconDstRect.set(viewWidth - sCardIconMarginStart - sCardMarginStart
                                    - icon.getWidth() / 2.0f,
                                initTop - icon.getHeight() / 2.0f,
                                viewWidth - sCardIconMarginStart - sCardMarginStart
                                    + icon.getWidth() / 2.0f,
                                initTop + icon.getHeight() / 2.0f);
            } else {// Show in LTR
                mIconDstRect.set(sCardIconMarginStart + sCardMarginStart
                                    - icon.getWidth() / 2.0f,
                    initTop - icon.getHeight() / 2.0f,
                    sCardIconMarginStart + sCardMarginStart
                        + icon.getWidth() / 2.0f,
                    initTop + icon.getHeight() / 2.0f);
            }
            // Draw the screen content into the set drawing area
            canvas.drawBitmap(icon, mIconSrcRect, mIconDstRect,
                bitmapPaint);
            bitmapPaint.setAlpha(alpha);
        }
        // Draw the text of the card
        String text = mText;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Use the latest alpha value
        mTextPaint.setAlpha((int) (mAnimAlpha * 255.0f));
        mTextPaint.measureText(text);
        // Center the text vertically
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float y = fontMetrics.descent - fontMetrics.ascent;
        float baseline = initTop + (y / 2 - fontMetrics.descent);
        float sum = mTextWidth;

        if (Utils.isLayoutRtl()) {
            if (sum > sCardMaxTextWidth) {
                // Split the text into two lines
                float[] widths = {sum};
                int length = mTextPaint.breakText(text, true,
                    sCardMaxTextWidth, widths);
                String text1 = text.substring(0, length);
                String text2 = text.substring(length);
                float textWidth1 = getTextWiths(mTextPaint, text1);
                float textWidth2 = getTextWiths(mTextPaint, text2);
                canvas.drawText(text1,
                    viewWidth - sCardTextMarginStart - sCardMarginStart
                        - textWidth1,
                    baseline - (fontMetrics.bottom - fontMetrics.top) / 2,
                    mTextPaint);
                canvas.drawText(text2,
                    viewWidth - sCardTextMarginStart - sCardMarginStart
                        - textWidth2,
                    baseline + (fontMetrics.bottom - fontMetrics.top) / 2,
                    mTextPaint);
            } else {
                // Give some margin to the font size
                baseline -= fontMetrics.descent / 4.0f;
                canvas.drawText(text,
                    viewWidth - sCardTextMarginStart - sCardMarginStart
                        - sum,
                    baseline, mTextPaint);
            }
        } else {
            if (sum > sCardMaxTextWidth) {
                // Split the text into two lines
                float[] widths = {sum};
                int length = mTextPaint.breakText(text, true,
                    sCardMaxTextWidth, widths);
                String text1 = text.substring(0, length);
                String text2 = text.substring(length);
                canvas.drawText(text1,
                    sCardTextMarginStart + sCardMarginStart,
                    baseline - (fontMetrics.bottom - fontMetrics.top) / 2,
                    mTextPaint);
                canvas.drawText(text2,
                    sCardTextMarginStart + sCardMarginStart,
                    baseline + (fontMetrics.bottom - fontMetrics.top) / 2,
                    mTextPaint);
            } else {
                // Give some margin to the font size
                baseline -= fontMetrics.descent / 4.0f;
                canvas.drawText(text,
                    sCardTextMarginStart + sCardMarginStart,
                    baseline, mTextPaint);
            }
        }
    }

    /**
     * Show and refresh the card.
     */
    public final void updateCard() {
        // mCardView must already be set, because it is dereferenced here and in onViewTouchUp.
        mCardView.setOnDrawInterface(this);
        mCardView.invalidate();
    }

    /**
     * Start a scale animation.
     *
     * @param view
     *            the view performing scale.
     * @param values
     *            the initial and final scaling values.
     * @param isChangeX
     *            whether ScalingX changes
     * @param isChangeY
     *            whether ScalingY changes
     * @param duration
     *            animation time
     * @param startDelay
     *            the delay time
     * @param interpolator
     *            the interpolator used to compute the progress
     * @param listener
     *            the Animation listener
     */
    public static void scale(View view, float[] values, boolean isChangeX,
        boolean isChangeY, long duration, long startDelay,
        PathInterpolator interpolator,
        Animator.AnimatorListener listener) {
        // values holds the start and end scale. The same value is applied to X and/or Y on every
        // frame.
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (isChangeX) {
                view.setScaleX(value);
            }
            if (isChangeY) {
                view.setScaleY(value);
            }
        });
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(interpolator);
        if (null != listener) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Draw the graphics and text on the Card View through the canvas.
     *
     * @param canvas
     *            Canvas for drawing
     * @param viewWidth
     *            View width
     * @param viewHeight
     *            View height
     * @param paint
     *            the canvas's paint
     */
    @Override
    public void onTinyCardDraw(Canvas canvas, int viewWidth, int viewHeight,
        Paint paint) {
        float cornerRadius = sCardCornerStartRadius;
        // The source rect is a centered crop of the background. For a 400x200 bitmap in a 300x100
        // view, it is (50, 50, 350, 150).
        float bitmapLeft = mCardBackgroundResource.getWidth() / 2.0f
                            - (float) viewWidth / 2.0f;
        float bitmapTop = mCardBackgroundResource.getHeight() / 2.0f
            - (float) viewHeight / 2.0f;
        // Start anti-aliasing to enhance the smoothness of the rounded corners
        paint.setAntiAlias(true);
        // Draw rounded corners
        canvas.drawRoundRect(0, 0, (float) viewWidth,
            (float) viewHeight, cornerRadius, cornerRadius, paint);
        // SRC_IN keeps the bitmap only where the rounded rect was just drawn, which clips the
        // background to the rounded corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Draw the background image of the card
        canvas.drawBitmap(mCardBackgroundResource, new Rect((int) bitmapLeft,
                (int) bitmapTop, (int) (bitmapLeft + viewWidth),
                (int) (bitmapTop + viewHeight)),
            new RectF(0f, 0f, (float) viewWidth, (float) viewHeight), paint);
        // Reset anti-aliasing
        paint.setAntiAlias(false);

        onDrawTailorBackground(canvas, paint, viewWidth, viewHeight,
            Utils.isLayoutRtl());
    }

    protected abstract int getCardBackgroundResourceId();

    protected abstract int getCardTextColor();

    protected abstract void onAnimatorEnd(ViewGroup parent, View cardView,
        View backgroundView);

    protected abstract Animator createCardAnimator(ViewGroup parent, View cardView,
        CardAnimView backgroundView);

    protected abstract int getStartActivityModeType();

    protected abstract Bitmap getCardIcon();

    protected abstract String getCardTextKey();

    protected abstract String getCardConfigKey();
}
