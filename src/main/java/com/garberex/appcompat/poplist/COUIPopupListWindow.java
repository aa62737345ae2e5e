/*
 * Shows a floating list of PopupListItem rows next to an anchor view, sized from its measured rows
 * and placed near the anchor or the touch point. setItemList builds a DefaultAdapter and can
 * reorder items by group id and mark where groups start. show checks the context and anchor, then
 * configPopupValue picks the adapter, watches the root view's layout, sets up FollowHandManager's
 * shared static bounds, and measures. After that the window is placed, scaled in from the touch
 * point and faded in. Rows with sub arrays open a second instance of this class, either beside the
 * clicked row or in place of this list. Layout changes and dismiss close the window through a
 * fade-out that ends in superDismiss.
 */
package com.garberex.appcompat.poplist;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.list.COUIForegroundListView;
import com.garberex.appcompat.log.COUILog;
import com.garberex.appcompat.uiutil.FollowHandManager;
import com.garberex.appcompat.uiutil.UIUtil;
import com.garberex.component.responsiveui.unit.Dp;
import com.garberex.component.responsiveui.window.WindowHeightSizeClass;
import com.garberex.component.responsiveui.window.WindowSizeClass;
import com.garberex.component.responsiveui.window.WindowWidthSizeClass;
import com.support.appcompat.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * COUIPopupListWindow is a simulation of a floating list
 */
public class COUIPopupListWindow extends COUIPopupWindow implements View.OnLayoutChangeListener {

    private static final String TAG = "COUIPopupListWindow";

    private ListView mListView;
    private List<PopupListItem> mItemList;
    private BaseAdapter mDefaultAdapter;
    private BaseAdapter mCustomAdapter;
    private BaseAdapter mAdapter;
    private ViewGroup mContentView;

    /**
     * Set through setOffset. The first two values are passed negated to FollowHandManager.init,
     * and all four are copied to the sub-window when it replaces this list.
     */
    private int[] mPopupWindowOffset = new int[4]; //0:mLeftOffset,1:mTopOffset,2:mRightOffset,3:mBottomOffset
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Created on first need by configSubWindow and reused for every row with a sub array; each
     * click replaces its items.
     */
    private COUIPopupListWindow mSubPopupWindow; // sub popwin
    /**
     * Row that opened the sub-window beside this list; the sub-window's dismiss listener clears
     * this row's selected state.
     */
    private View mCurrentShowSubpopView;
    /**
     * Nearest COUIRecyclerView ancestor of the anchor, or null; isRebound reads its scroll
     * offsets.
     */
    private View mReboundView;
    /**
     * When true, measurePopupWindow also caps the height to the space between the anchor's bottom
     * and the lower boundary, less both margins.
     */
    private boolean mIsBelowAnchor = false;
    private int mSubPopupOffsetX = 0;//extra offset of PopupList
    private int mSubPopupOffsetY = 0;//extra offset of PopupList

    /**
     * Set only when a design_bottom_sheet view is found on the root. setLimitRect may then shrink
     * it by the anchor's bar height.
     */
    private Rect mLimitRectInWindow; //Limit rect of popupwindow
    /**
     * Stays zero in elevation mode. Otherwise it holds the shadow and margin sizes, which are
     * added around the measured content and taken off the maximum width.
     */
    private Rect mBackgroundPaddingRect = new Rect(0, 0, 0, 0); //Left，Top，Right，Bottom
    /**
     * Position last passed to the platform showAtLocation; calculatePivot reads it.
     */
    private Point mCoordinate = new Point(); // coordinate of popupWindow's left-top point

    /**
     * When nonzero, it replaces the summed row height in measurePopupWindow, before padding and
     * the height clamp are applied.
     */
    private int mPopupHeight;
    private int mPopupListWindowMinWidth;
    private int mPopupMaxWidth;
    /**
     * Parent passed to adapter.getView while measuring, so rows are built and measured without
     * using the visible list.
     */
    private ListView mListViewUsedToMeasure; // used to measure
    /**
     * True from the start of the exit fade until superDismiss returns, so a dismiss during the
     * fade closes the window at once instead of starting another fade.
     */
    private boolean mIsDismissing;

    private int mIconExtraMarginStart;
    private int mRadius;
    private int mDefaultDividerHeight;
    private int mGroupDividerHeight;
    private Context mContext;

    private int mPopupWindowMarginHorizontal;
    private int mPopupWindowMarginBottom;
    private int mPopupWindowMarginTop;

    private int mScaleAnimationDuration;
    private int mAlphaAnimationDuration;

    private Interpolator mScaleAnimationInterpolator;
    private Interpolator mAlphaAnimationInterpolator;

    private float mPivotX;
    private float mPivotY;

    /**
     * When true, setLimitRect confines the popup to a design_bottom_sheet view if the root view
     * contains one.
     */
    private boolean mShowInBottomSheetDialog = true;

    /**
     * Turned on from API 28 (P). It selects the layout, uses margins instead of shadow padding,
     * and enables elevation on the window.
     */
    private boolean mWindowElevationMode = false;

    /**
     * Anchor center on screen, recorded by showAtLocation and refreshed by onLayoutChange whenever
     * it does not dismiss. It is compared with the new center to detect movement.
     */
    private int[] mAnchorViewCenterPointInScreen = new int[2];

    /**
     * When false, onLayoutChange never dismisses and only records the new anchor center.
     */
    private boolean mDismissWhenLayoutChange = true;

    private boolean mEnableAddExtraWidth = false;

    /**
     * Adapter positions where a new group starts, as computed by setItemList.
     */
    private int[] mGroup;

    /**
     * -1 means no limit. Otherwise measuring stops at the first data row whose adapter index is at
     * least this value minus one, and adds only half of that row's height.
     */
    private int mMaxShowItemCount = -1;

    private static final boolean COUI_DEBUG = COUILog.LOG_DEBUG || COUILog.isLoggable(TAG, Log.DEBUG);

    /**
     * Attached only to the exit fade. Start marks the window as dismissing; end performs the real
     * dismiss.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIsDismissing = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            superDismiss();
            // Cleared after superDismiss, so any dismiss call made while it runs goes straight to
            // superDismiss.
            mIsDismissing = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Reports the click to the caller, then opens the clicked item's sub-list if it has an enabled
     * sub array.
     */
    final private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Adapter positions include divider rows, so the position is turned into a data index
            // before mItemList is indexed.
            position = DefaultAdapter.realPositionToDataindex(position);
            // This listener is installed only when mOnItemClickListener is set (see
            // configListView), so it is never null here.
            mOnItemClickListener.onItemClick(parent, view, position, id);

            // Guards against an empty list, an index past the end, or a null entry.
            if (!mItemList.isEmpty() && mItemList.size() > position && mItemList.get(position) != null) {
                if (mItemList.get(position).hasSubArray() && mItemList.get(position).isEnable()) {
                    Context context = getAnchorView().getContext();
                    // Fills and measures the sub-window first, because its width and height are
                    // read below to place it.
                    configSubWindow(position, context);
                    // On a window that is not compact in either dimension, the sub-list is tried
                    // beside the clicked row. On a compact one this list closes and the sub-list
                    // opens at the anchor instead.
                    if (!isSmallScreen(mContext,
                            FollowHandManager.getDecorViewRectInWindow().width(), FollowHandManager.getDecorViewRectInWindow().height())) {
                        int offsetRtlX = context.getResources().getDimensionPixelOffset(R.dimen.coui_sub_action_menu_rtl_offset);
                        int offsetY = context.getResources().getDimensionPixelOffset(R.dimen.coui_sub_action_menu_offset_top);
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // Converts the row's screen position to window coordinates by subtracting
                        // the window's screen origin.
                        location[0] -= FollowHandManager.getWindowLocationOnScreen()[0];
                        location[1] -= FollowHandManager.getWindowLocationOnScreen()[1];
                        // Left candidate puts the sub-list just left of this list; right candidate
                        // puts it just right. Example: row x 600, sub width 300, rtl offset 8, no
                        // extra offset gives left 292; with a parent width of 280, right is 888.
                        int left = location[0] - mSubPopupWindow.getWidth() - offsetRtlX + mSubPopupOffsetX;
                        int right = location[0] + parent.getWidth() + offsetRtlX + mSubPopupOffsetX;

                        boolean isRTL = (ViewCompat.getLayoutDirection(getAnchorView()) == ViewCompat.LAYOUT_DIRECTION_RTL);

                        // Moves to the right side when the left position is off-window or the
                        // layout is RTL, but only if the right side still fits within the decor's
                        // right edge.
                        if ((left < 0 || isRTL) && mSubPopupWindow.getWidth() + right <= FollowHandManager.getDecorViewRectInWindow().right) {
                            left = right;
                        }

                        int top = location[1] - offsetY + mSubPopupOffsetY;
                        // Shown beside the row only when the height from top to the maximum
                        // available height exceeds the sub-list height and left is positive; any
                        // other case falls through to replacing this list.
                        if (getMaxAvailableHeight() - top > mSubPopupWindow.getHeight() && left > 0) {
                            // Re-configures the sub-window against the anchor; if that fails,
                            // nothing is shown and this list stays open.
                            if (!mSubPopupWindow.configPopupValue(getAnchorView(), false)) {
                                return;
                            }
                            mSubPopupWindow.showAtLocation(getAnchorView(), Gravity.NO_GRAVITY, left, top);
                            mCurrentShowSubpopView = view;
                            ((DefaultAdapter.ViewHolder) mCurrentShowSubpopView.getTag()).mAnimationUtil.setIsSelected(true);
                        } else {
                            // This list closes and the sub-list takes over its offsets, then opens
                            // through show, which checks the anchor again.
                            dismiss();
                            mSubPopupWindow.setOffset(mPopupWindowOffset[0], mPopupWindowOffset[1], mPopupWindowOffset[2], mPopupWindowOffset[3]);
                            mSubPopupWindow.show(getAnchorView());
                        }
                    } else {
                        dismiss();
                        mSubPopupWindow.setOffset(mPopupWindowOffset[0], mPopupWindowOffset[1], mPopupWindowOffset[2], mPopupWindowOffset[3]);
                        mSubPopupWindow.show(getAnchorView());
                    }
                }
            }
        }
    };
    /**
     * Receives clicks on sub-list rows as data indexes; both windows are dismissed afterwards.
     */
    private COUISubMenuClickListener mSubMenuClickListener;

    /**
     * Loads size limits and animation settings, builds the content view, and clears the platform
     * transitions and animation style, so animateEnter and animateExit supply the motion.
     */
    public COUIPopupListWindow(Context context) {
        super(context);
        mContext = context;
        mItemList = new ArrayList<PopupListItem>();
        mPopupListWindowMinWidth = context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_min_width);
        mIconExtraMarginStart = mContext.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_item_icon_extra_width);
        mPopupMaxWidth = mContext.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_item_max_width);
        mListViewUsedToMeasure = new ListView(context);
        // No divider on the measuring list; divider heights are added separately from dimensions
        // during measuring.
        mListViewUsedToMeasure.setDivider(null);
        mListViewUsedToMeasure.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mWindowElevationMode = true;
        }
        mContentView = createContentView(context);

        setExitTransition(null);
        setEnterTransition(null);
        mScaleAnimationDuration = mContext.getResources().getInteger(R.integer.coui_animation_time_move_veryfast);
        mAlphaAnimationDuration = mContext.getResources().getInteger(R.integer.coui_animation_time_move_veryfast);
        mScaleAnimationInterpolator = AnimationUtils.loadInterpolator(mContext, R.anim.coui_curve_opacity_inout);
        mAlphaAnimationInterpolator = AnimationUtils.loadInterpolator(mContext, R.anim.coui_curve_opacity_inout);
        // Style 0 means isCustomerAnimation is false, so the built-in enter and exit animations
        // run until a caller sets another style.
        setAnimationStyle(0);

        // Without elevation mode the window gets a transparent background and the shadow is drawn
        // on the list; with it, elevation is enabled on the window.
        if (!mWindowElevationMode) {
            setBackgroundDrawable(new ColorDrawable(0));
        } else {
            setElevationInPopupwindow(true);
        }

        // Registers extra spacing for anchors inside a toolbar or navigation bar; showAtLocation
        // and setLimitRect look it up by anchor type.
        addSpacingControlUtil(context, R.dimen.coui_poup_list_margin_type_toolbar, WindowSpacingControlHelper.AnchorViewTypeEnum.TOOLBAR);
        addSpacingControlUtil(context, R.dimen.coui_poup_list_margin_type_navigation, WindowSpacingControlHelper.AnchorViewTypeEnum.NAVIGATION);
    }

    /**
     * Creates the content view and initializes its components.
     *
     * @param context
     */
    private ViewGroup createContentView(Context context) {
        // Root of either layout must be a FrameLayout and must contain coui_popup_list_view, or
        // the casts here and below throw.
        FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(
                (mWindowElevationMode ?
                        R.layout.coui_popup_list_window_layout :
                        R.layout.coui_popup_list_window_layout_compat), null
        );
        mListView = (ListView) view.findViewById(R.id.coui_popup_list_view);

        // Uses the theme's popup background if it has one, and falls back to the library drawable.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.couiPopupWindowBackground});
        Drawable popupBackground = typedArray.getDrawable(0);
        if (popupBackground == null) {
            popupBackground = context.getResources().getDrawable(R.drawable.coui_popup_window_background);
        }
        mListView.setBackground(popupBackground);
        typedArray.recycle();

        // Margins are loaded only in elevation mode; otherwise they stay 0 and setLimitRect does
        // not pass them to FollowHandManager.
        if (mWindowElevationMode) {
            mPopupWindowMarginHorizontal = context.getResources().getDimensionPixelOffset(
                    R.dimen.coui_popup_list_window_margin_horizontal);
            mPopupWindowMarginBottom = context.getResources().getDimensionPixelOffset(
                    R.dimen.coui_popup_list_window_margin_bottom_new);
            mPopupWindowMarginTop = context.getResources().getDimensionPixelOffset(
                    R.dimen.coui_popup_list_window_margin_top);
        }
        mRadius = COUIContextUtil.getAttrDimens(context, R.attr.couiRoundCornerM);
        mDefaultDividerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_divider_height);
        mGroupDividerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_group_divider_height);

        // Without elevation mode the shadow sits inside the window, so its size becomes padding
        // that measurePopupWindow adds to the window size.
        if (!mWindowElevationMode) {
            int shadowWidth = context.getResources().getDimensionPixelOffset(R.dimen.support_shadow_size_level_three);
            int shadowVerticalWidth = context.getResources().getDimensionPixelOffset(
                    R.dimen.coui_popup_list_window_margin_bottom);
            int popupMarginTop = context.getResources().getDimensionPixelOffset(
                    R.dimen.coui_popup_list_window_margin_top);
            mBackgroundPaddingRect.set(shadowWidth, popupMarginTop, shadowWidth, shadowVerticalWidth);

            UIUtil.setElevationToView(
                    mListView,
                    context.getResources().getDimensionPixelOffset(R.dimen.support_shadow_size_level_three),
                    context.getResources().getColor(R.color.coui_popup_outline_spot_shadow_color)
            );
        }

        // The list view in the layout must be a COUIForegroundListView for the corner radius to be
        // set.
        COUIForegroundListView listview = (COUIForegroundListView) mListView;
        listview.setRadius(mRadius);
        return view;
    }

    /**
     * show startAtLocation when view is NotNull and configPopupValue is success
     */
    public void show(View anchorView) {
        // Each check logs and returns without showing: no context, a finishing activity, or an
        // anchor that is missing, has no context, or is not attached to a window.
        if (mContext == null) {
            Log.e(TAG, " The context of COUIPopupListWindow is null ");
            return;
        }

        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                Log.e(TAG, " The context of COUIPopupListWindow is Finish ");
                return;
            }
        }

        if (anchorView == null
                || anchorView.getContext() == null
                || anchorView.getWindowToken() == null) {
            Log.e(TAG, " COUIPopupListWindow's anchor state is wrong ");
            return;
        }

        // Returns false when there is no adapter; nothing is shown in that case.
        if (!configPopupValue(anchorView, false)) {
            return;
        }

        // Order matters: showAsMeasure records mCoordinate, calculatePivot reads it, and
        // animateEnter needs the pivot.
        showAsMeasure();
        calculatePivot();
        animateEnter();
    }

    /**
     * Configures the list for the anchor and measures the window.
     *
     * @param anchorView the anchor view
     * @return false if the anchor is null or no adapter is set
     */
    public boolean configPopupValue(View anchorView, boolean isNeedMeasure) {
        // Needs either setItemList, which builds the default adapter, or a custom adapter before
        // it can succeed.
        if (anchorView == null || (mDefaultAdapter == null && mCustomAdapter == null)) {
            return false;
        }
        mAnchorView = anchorView;
        setReboundView(anchorView);
        configListView();

        //onLayoutChange
        mAnchorView.getRootView().removeOnLayoutChangeListener(this);
        mAnchorView.getRootView().addOnLayoutChangeListener(this);
        // FollowHandManager holds the anchor and boundary state that setLimitRect, measuring and
        // placement all read, so it is set up before them.
        FollowHandManager.init(anchorView, -mPopupWindowOffset[0], -mPopupWindowOffset[1]);
        setLimitRect();
        measurePopupWindow(isNeedMeasure);
        setContentView(mContentView);
        return true;
    }

    /**
     * Walks up the parent chain to the first COUIRecyclerView. It stops with null when a parent is
     * not a View, such as the view root.
     */
    private void setReboundView(View anchor) {
        while (anchor != null) {
            if (anchor instanceof COUIRecyclerView) {
                mReboundView = anchor;
                break;
            }
            if (!(anchor.getParent() instanceof View)) {
                mReboundView = null;
                break;
            }
            anchor = (View) anchor.getParent();
        }
    }

    /**
     * Centers the window on the anchor horizontally and places its bottom one bottom margin above
     * the anchor's top. x is then clamped between the boundaries less the margins. Example: anchor
     * center 600, width 300 gives x 450; with right boundary 720 and right margin 16, x is capped
     * at 404.
     */
    private Point calculatePostionAtAbove(int width, int height) {
        int x = FollowHandManager.getAnchorRectInWindow().centerX() - width / 2;
        int y = FollowHandManager.getAnchorRectInWindow().top - mPopupWindowMarginBottom - height;

        x = Math.min(x, FollowHandManager.getBoundaryRightInWindow() - FollowHandManager.getMarginRect().right - width);
        x = Math.max(FollowHandManager.getBoundaryLeftInWindow() + FollowHandManager.getMarginRect().left, x);

        return new Point(x, y);
    }

    private void setShowLocation(int x, int y) {
        mCoordinate.set(x, y);
    }

    private void showAsMeasure() {
        // FollowHandManager chooses the position from the current window size, which
        // measurePopupWindow has just set.
        Point point = FollowHandManager.calculatePosition(mAnchorView.getContext(), getWidth(), getHeight(), false);
        showAtLocation(Gravity.NO_GRAVITY, point.x, point.y, true);
    }

    private void showAtLocation(int gravity, int x, int y, boolean isNeedOffset) {
        if (isNeedOffset) {
            // Keeps the top edge at or below the upper boundary plus the top margin.
            y = Math.max(FollowHandManager.getBoundaryTopInWindow() + FollowHandManager.getMarginRect().top, y);
        }

        WindowSpacingControlHelper.AnchorViewTypeEnum type = mWindowSpacingControlHelper.getAnchorViewTypeEnum(mAnchorView);
        // Anchors inside a registered bar are placed against the bar instead of the computed spot.
        if (mWindowSpacingControlHelper.checkInMarginMap(type)) {
            int offset = getAnchorViewSpacing(mAnchorView, type);
            View anchorViewParentView = mWindowSpacingControlHelper.getAnchorViewParentView(mAnchorView, type);
            int[] location = new int[2];
            anchorViewParentView.getLocationInWindow(location);

            // A y at or below the bar's bottom means the popup sits under the bar. It snaps to the
            // bar's bottom, plus the spacing offset before API 28. Otherwise the popup's bottom
            // sits the offset above the bar's top.
            if (y >= (location[1] + anchorViewParentView.getHeight())) {  // popupWindow at below of anchor
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    y = location[1] + anchorViewParentView.getHeight() + offset;
                } else {
                    y = location[1] + anchorViewParentView.getHeight();
                }
            } else { // popupWindow at above of anchor
                y = location[1] - getHeight() - offset;
            }
        }

        setShowLocation(x, y);
        int[] location = new int[2];
        mAnchorView.getLocationOnScreen(location);
        // Records the anchor center that onLayoutChange compares against later.
        mWindowSpacingControlHelper.setOriginCenterPoint(location, mAnchorViewCenterPointInScreen, mAnchorView);
        super.showAtLocation(mAnchorView, gravity, x, y);
    }


    /**
     * A non-zero animation style set by a caller replaces both built-in animations.
     */
    private boolean isCustomerAnimation() {
        return getAnimationStyle() != 0;
    }

    /**
     * View.scale Transform
     */
    private void animateEnter() {
        if (isCustomerAnimation()) {
            return;
        }
        // Scales from 90% about the pivot found from the touch point, together with a fade-in. The
        // set does not share an interpolator, so each animation keeps its own.
        Animation scaleAnimation =
                new ScaleAnimation(
                        0.9f,
                        1.0f,
                        0.9f,
                        1.0f,
                        Animation.RELATIVE_TO_SELF,
                        mPivotX,
                        Animation.RELATIVE_TO_SELF,
                        mPivotY);
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

        scaleAnimation.setDuration(mScaleAnimationDuration);
        scaleAnimation.setInterpolator(mScaleAnimationInterpolator);
        alphaAnimation.setDuration(mAlphaAnimationDuration);
        alphaAnimation.setInterpolator(mAlphaAnimationInterpolator);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        mContentView.startAnimation(set);
    }

    /**
     * animation Transform
     */
    private void animateExit() {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(mAlphaAnimationDuration);
        animation.setInterpolator(mAlphaAnimationInterpolator);
        // The listener performs the real dismiss when this fade ends.
        animation.setAnimationListener(mAnimationListener);
        mContentView.startAnimation(animation);
    }

    // calc the scale pivot relative to the click position
    private void calculatePivot() {
        // Pivot X is the touch point's distance from the window center as a fraction of the width,
        // plus 0.5. Example: x 100, width 200 gives center 200, and a touch at 250 gives 50/200 +
        // 0.5 = 0.75.
        int centerX = mCoordinate.x + getWidth() / 2;
        if (centerX == FollowHandManager.getClickPositionXInWindow()) {
            mPivotX = 0.5f;
        } else {
            mPivotX = (float) (FollowHandManager.getClickPositionXInWindow() - centerX) / getWidth() + 0.5f;
        }
        // Pivot Y is 0 when the window top is at or below the touch. Otherwise it is the touch's
        // distance from the top over the height; top 300, touch 400, height 500 gives 0.2.
        if (mCoordinate.y >= FollowHandManager.getClickPositionYInWindow()) {
            mPivotY = 0.0f;
        } else {
            mPivotY = ((float) (FollowHandManager.getClickPositionYInWindow() - mCoordinate.y) / getHeight());
        }
    }

    private void setLimitRect() {
        if (mWindowElevationMode) {
            // In elevation mode the window margins become FollowHandManager's margin rect, which
            // positioning and size limits subtract.
            FollowHandManager.setMargin(new Rect(mPopupWindowMarginHorizontal, mPopupWindowMarginTop,
                    mPopupWindowMarginHorizontal, mPopupWindowMarginBottom));
        }

        if (mShowInBottomSheetDialog) {
            // A bottom sheet's visible rect on the root view becomes the positioning limit.
            View bottomSheet = mAnchorView.getRootView().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                mLimitRectInWindow = new Rect();
                bottomSheet.getGlobalVisibleRect(mLimitRectInWindow);
                FollowHandManager.setLimitRectInWindow(mLimitRectInWindow);
            }
        }

        // exclude the anchor's parent bar from the limit rect
        WindowSpacingControlHelper.AnchorViewTypeEnum type = mWindowSpacingControlHelper.getAnchorViewTypeEnum(mAnchorView);
        // For an anchor inside a registered bar, the bar's height is taken off the limit rect.
        if (mWindowSpacingControlHelper.checkInMarginMap(type)) {
            Rect limitRectTemp = new Rect();
            // When a bottom sheet was found, this is the same Rect object as mLimitRectInWindow,
            // so the edits below change it directly. Otherwise the window's visible frame is used.
            if (mLimitRectInWindow != null) {
                limitRectTemp = mLimitRectInWindow;
            } else {
                mAnchorView.getWindowVisibleDisplayFrame(limitRectTemp);
            }
            // For vertical-top orientation the bottom edge moves up by the bar height, giving back
            // one bottom margin. Otherwise the top edge moves down by the bar height.
            if (mWindowSpacingControlHelper.getOrientationValue(type) == WindowSpacingControlHelper.getORIENTATION_VERTICAL_TOP()) {
                limitRectTemp.bottom = limitRectTemp.bottom - mWindowSpacingControlHelper.getAnchorViewParentView(mAnchorView, type).getHeight()
                        + mPopupWindowMarginBottom;
            } else {
                limitRectTemp.top = limitRectTemp.top + mWindowSpacingControlHelper.getAnchorViewParentView(mAnchorView, type).getHeight();
            }
            if (mLimitRectInWindow != null) {
                mLimitRectInWindow = limitRectTemp;
            }
            FollowHandManager.setLimitRectInWindow(limitRectTemp);
        }
    }

    /**
     * Update the configuration of mListView
     */
    private void configListView() {
        // A custom adapter, when set, takes precedence over the default adapter built from the
        // items.
        mAdapter = (mCustomAdapter == null) ? mDefaultAdapter : mCustomAdapter;
        mListView.setAdapter(mAdapter);
        if (mOnItemClickListener != null) {
            mListView.setOnItemClickListener(mItemClickListener);
        }
    }

    /**
     * Returns whether the window width or height size class is compact.
     */
    public static boolean isSmallScreen(Context context, int width, int height) {
        // Converts both sizes to dp using absolute values; compact width or compact height counts
        // as small.
        WindowSizeClass wsc = WindowSizeClass.Companion.calculateFromSize(Dp.Companion.pixel2Dp(context, Math.abs(width)),
                Dp.Companion.pixel2Dp(context, Math.abs(height)));
        return ((wsc.getWindowWidthSizeClass() == WindowWidthSizeClass.Compact)
                || (wsc.getWindowHeightSizeClass() == WindowHeightSizeClass.Compact));
    }

    private void configSubWindow(int position, Context context) {
        // Created and given its listeners once; later calls only replace its items.
        if (mSubPopupWindow == null) {
            mSubPopupWindow = new COUIPopupListWindow(context);
            mSubPopupWindow.setInputMethodMode(INPUT_METHOD_NEEDED);
            mSubPopupWindow.setDismissTouchOutside(true);
            mSubPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Sub-list positions also include divider rows, so they are turned into data
                    // indexes before being reported.
                    position = DefaultAdapter.realPositionToDataindex(position);

                    if (mSubMenuClickListener != null) {
                        mSubMenuClickListener.onItemClick(parent, view, position, id);
                    }

                    mSubPopupWindow.dismiss();
                    dismiss();
                }
            });
            mSubPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears the selected state of the row that opened the sub-window.
                    if (mCurrentShowSubpopView != null) {
                        ((DefaultAdapter.ViewHolder) mCurrentShowSubpopView.getTag())
                                .mAnimationUtil.setIsSelected(false, true);
                    }
                }
            });
        }
        // Replaces the sub-list items with the clicked item's sub array and measures it against
        // this anchor, so its size is known before the caller places it.
        mSubPopupWindow.setItemList(mItemList.get(position).getSubArray());
        mSubPopupWindow.configPopupValue(getAnchorView(), false);
    }

    /**
     * Added to the beside-the-row position of sub-lists; not used when a sub-list replaces this
     * one.
     */
    public void setSubMenuOffset(int offsetX, int offsetY) {
        mSubPopupOffsetX = offsetX;
        mSubPopupOffsetY = offsetY;
    }

    /**
     * Sums row heights and finds the widest row, adds background padding, clamps to the available
     * height and the width limits, moves a window already on screen, then stores the size. It must
     * run after configListView has set mAdapter.
     */
    public void measurePopupWindow(boolean isNeedMeasure) {
        int measureWidth = 0;
        int measureHeight = 0;
        int itemHeight = 0;
        ListAdapter adapter = mAdapter;
        int maxWidth = getPopupWindowMaxWidth();
        // Rows report their natural width up to maxWidth. Height is unspecified unless a row
        // declares a fixed height, and once set that fixed-height spec stays in effect for later
        // rows.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int itemCount = adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            int height = 0;
            // Only data rows are built and measured; divider rows add a dimension height.
            if (DefaultAdapter.isDataIndex(i)) {
                View view = adapter.getView(i, null, mListViewUsedToMeasure);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof AbsListView.LayoutParams) {
                    int itemHeightItem = ((AbsListView.LayoutParams) layoutParams).height;
                    if (itemHeightItem != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(itemHeightItem, View.MeasureSpec.EXACTLY);
                    }
                }
                view.measure(widthMeasureSpec, heightMeasureSpec);
                int itemWidth = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
                // Keeps the largest row width seen so far in itemHeight; it becomes the content
                // width below.
                if (itemWidth > itemHeight) {
                    itemHeight = itemWidth;
                }
                if (mMaxShowItemCount != -1 && i >= mMaxShowItemCount - 1) {
                    measureHeight += height / 2;
                    break;
                }
            } else {
                // Group divider rows use the group divider height; other dividers use the default
                // height.
                if (mDefaultAdapter instanceof DefaultAdapter && ((DefaultAdapter) mDefaultAdapter).isGroupIndex(i)) {
                    height = mGroupDividerHeight;
                } else {
                    height = mDefaultDividerHeight;
                }
            }
            measureHeight += height;
        }
        measureHeight = mPopupHeight == 0 ? measureHeight : mPopupHeight;
        int maxHeight = getMaxAvailableHeight();

        // When placed below the anchor, the height may not exceed the boundary bottom minus both
        // margins minus the anchor's bottom. Example: boundary 2000, margins 16 each, anchor
        // bottom 1200 gives at most 768.
        if (mIsBelowAnchor && maxHeight > (FollowHandManager.getBoundaryBottomInWindow()
                - FollowHandManager.getMarginRect().bottom
                - FollowHandManager.getMarginRect().top
                - FollowHandManager.getAnchorRectInWindow().bottom)) {
            maxHeight = FollowHandManager.getBoundaryBottomInWindow()
                    - FollowHandManager.getMarginRect().bottom
                    - FollowHandManager.getMarginRect().top
                    - FollowHandManager.getAnchorRectInWindow().bottom;
        }
        // Padding is added after the cap above, and the height is then clamped to maxHeight.
        measureWidth = itemHeight + mBackgroundPaddingRect.left + mBackgroundPaddingRect.right;
        measureHeight += mBackgroundPaddingRect.top + mBackgroundPaddingRect.bottom;

        // max height control
        measureHeight = Math.min(maxHeight, measureHeight);

        if (isNeedMeasure) {
            // The reference y is the touch point when an offset was set, otherwise the anchor's
            // top. In a dialog scene the window's screen y is added, and the height may not exceed
            // y minus the status bar height; for example, y 900 with a bar of 80 gives at most
            // 820.
            int y = ifSetOffset() ? FollowHandManager.getClickPositionYInWindow() : FollowHandManager.getAnchorRectInWindow().top;
            // in a dialog, add the window's position on screen
            y = isDialogScene() ? (y + FollowHandManager.getWindowLocationOnScreen()[1]) : y;
            measureHeight = Math.min(y - UIUtil.getStatusBarHeight(mContext), measureHeight);
        }

        // Width is clamped between the minimum width and the maximum width, optionally after
        // adding icon space. Example: content 180, minimum 200, maximum 600 gives 200.
        if (mEnableAddExtraWidth) {
            measureWidth = Math.min(Math.max(measureWidth + getIconExtraWidth(), mPopupListWindowMinWidth), getPopupWindowMaxWidth());
        } else {
            measureWidth = Math.min(Math.max(measureWidth, mPopupListWindowMinWidth), getPopupWindowMaxWidth());
        }

        // Runs before setWidth and setHeight so it compares the new size against the size still on
        // screen.
        updatePosition(isNeedMeasure, measureWidth, measureHeight);

        setWidth(measureWidth);
        setHeight(measureHeight);
    }

    /**
     * Scans items in order and returns at the first one that has an icon (the icon's intrinsic
     * width plus the extra margin) or a title longer than five characters (the margin only).
     * Returns 0 when neither is found.
     */
    private int getIconExtraWidth() {
        Drawable drawable = null;
        for (PopupListItem item : mItemList) {
            if (item.getIconId() != 0 || item.getIcon() != null) {
                drawable = item.getIcon() == null ? mContext.getResources().getDrawable(item.getIconId()) : item.getIcon();
                return drawable.getIntrinsicWidth() + mIconExtraMarginStart;
            } else {
                if (item.getTitle().length() > 5) {
                    return mIconExtraMarginStart;
                }
            }
        }
        return 0;
    }

    private void updatePosition(boolean isNeedMeasure, int measureWidth, int measureHeight) {
        // Only a window already on screen whose size changed is moved and resized; otherwise show
        // places it later.
        if (isShowing() && (measureHeight != getHeight() || measureWidth != getWidth())) {
            if (isNeedMeasure) {
                Point point = calculatePostionAtAbove(measureWidth, measureHeight);
                update(point.x, point.y, measureWidth, measureHeight);
            } else {
                Point point = FollowHandManager.calculatePosition(mAnchorView.getContext(), measureWidth, measureHeight, false);
                update(point.x, point.y, measureWidth, measureHeight);
            }
        }
    }

    public void setAlwaysBelowAnchor(boolean belowAnchor) {
        mIsBelowAnchor = belowAnchor;
    }

    /**
     * Decor width minus both side margins and the background padding, capped at the dimension
     * maximum. Example: decor 1080, margins 24 each, no padding gives 1032, then the cap applies.
     */
    private int getPopupWindowMaxWidth() {
        int horizontalMargin = FollowHandManager.getDecorViewRectInWindow().right - FollowHandManager.getDecorViewRectInWindow().left
                - FollowHandManager.getMarginRect().right - FollowHandManager.getMarginRect().left;
        return Math.min(horizontalMargin - (mBackgroundPaddingRect.left + mBackgroundPaddingRect.right), mPopupMaxWidth);
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // v is the root view this listener was registered on, so these are its new and old bounds.
        Rect rect = new Rect(left, top, right, bottom);
        Rect oldRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);
        int[] centerPointInScreen = new int[2];
        // With no anchor, the new center stays (0, 0).
        if (mAnchorView != null) {
            int[] location = new int[2];
            mAnchorView.getLocationOnScreen(location);
            mWindowSpacingControlHelper.setOriginCenterPoint(location, centerPointInScreen, mAnchorView);
        }

        // Dismisses when the root's bounds changed or the anchor center moved 2 px or more on
        // either axis, unless isRebound accepts the move. Example: stored (540, 300), new (540,
        // 303), same bounds, no recycler ancestor gives a dismiss.
        if (isShowing() &&
                !isRebound(mAnchorViewCenterPointInScreen, centerPointInScreen) &&
                mDismissWhenLayoutChange && (!rect.equals(oldRect)
                || Math.abs(mAnchorViewCenterPointInScreen[0] - centerPointInScreen[0]) >= 2
                || Math.abs(mAnchorViewCenterPointInScreen[1] - centerPointInScreen[1]) >= 2)) {
            if (COUI_DEBUG) Log.d(TAG, "onLayoutChange dismiss");
            dismiss();
        } else {
            mAnchorViewCenterPointInScreen = centerPointInScreen;
        }
    }

    /**
     * Counts as a rebound whenever the recycler ancestor is scrolled away from zero, or the center
     * moved at most 1 px on both axes. Always false when there is no recycler ancestor.
     */
    private boolean isRebound(int[] oldPoint, int[] newPoint) {
        if (mReboundView != null) {
            if (COUI_DEBUG) Log.d(TAG, "isRebound oldPoint:" + Arrays.toString(oldPoint)
                    + ",newPoint:" + Arrays.toString(newPoint)
                    + ",mReboundView.getScrollY():" + mReboundView.getScrollY()
                    + ",mReboundView.getScrollX():" + mReboundView.getScrollX());
            return mReboundView.getScrollY() != 0 || mReboundView.getScrollX() != 0
                    || (Math.abs(newPoint[0] - oldPoint[0]) <= 1 && Math.abs(newPoint[1] - oldPoint[1]) <= 1);
        }
        return false;
    }

    @Override
    public void dismiss() {
        // The first call starts the fade and the real dismiss follows when it ends. During the
        // fade, or with a custom animation style, the window closes at once.
        if (mIsDismissing || isCustomerAnimation()) {
            superDismiss();
        } else {
            animateExit();
        }
    }

    /**
     * Unregisters the layout listener from the root view, detaches the content view, then closes
     * the window without animation.
     */
    public void superDismiss() {
        if (mAnchorView != null) {
            mAnchorView.getRootView().removeOnLayoutChangeListener(this);
        }
        super.setContentView(null);
        super.dismiss();
    }

    public void setItemList(List<PopupListItem> list) {
        setItemList(list, false);
    }

    /**
     * Builds a new default adapter, which takes effect at the next configPopupValue. Group starts
     * are recorded only for lists of four or more items whose group ids are all non-negative.
     * Example: ids 1,1,2,2,3 give groups at 2 and 4.
     */
    public void setItemList(List<PopupListItem> list, boolean isGroup) {
        if (list == null) {
            return;
        }
        // Reordering applies only when isGroup is true; otherwise the caller's list is used as
        // given.
        mItemList = isGroup ? sortElementsByGroupId(list) : list;
        mDefaultAdapter = new DefaultAdapter(mContext, mItemList);

        boolean isCorrectJustForGroup = true;
        List<Integer> groups = new ArrayList();
        int itemListSize = mItemList.size();
        int preGroup = -1;

        for (int i = 0; i < itemListSize; i++) {
            PopupListItem item = mItemList.get(i);
            if (mItemList.size() < 4) {
                break;
            } else if (item.getGroupId() < 0) {
                isCorrectJustForGroup = false;
                break;
            }

            // Marks each index whose group id differs from the item before it.
            if (i != 0  && i <= itemListSize -1
                    && item.getGroupId() != preGroup) {
                groups.add(i);
            }
            preGroup = item.getGroupId();
        }

        if (isCorrectJustForGroup && groups.size() > 0) {
            setGroup(groups);
        }
    }

    /**
     * Returns the input unchanged as soon as any item has group id -1. The first two items keep
     * their order; each later item goes after the end of its group's first run, or at the end.
     * Example: ids 1,2,1,3 become 1,1,2,3.
     */
    private List<PopupListItem> sortElementsByGroupId(List<PopupListItem> list) {
        List<PopupListItem> newList = new ArrayList();
        int i  = 0;

        for (PopupListItem item : list) {
            if (item.getGroupId() == -1) {
               return list;
            }
            if (i < 2) {
                newList.add(item);
            } else {
                //find the last index with the same group id
                int last = findLastIndexEqualGroup(newList, item.getGroupId(), i);
                if (last == -1) {
                    newList.add(item);
                } else {
                    newList.add(last + 1, item);
                }
            }
            i++;
        }
        return newList;
    }

    /**
     * Finds the end of the first run of groupId among the first total entries. Counting continues
     * until a match is found and stops at the first non-match after it. Example: ids 1,1,2,1 with
     * groupId 1 gives 1.
     */
    private int findLastIndexEqualGroup(List<PopupListItem> list, int groupId, int total) {
        int lastIndex = -1;
        int index = 0;
        for (PopupListItem item : list) {
            if (index >= total) {
                break;
            }
            if (item.getGroupId() ==  groupId) {
                lastIndex = index;
            }

            if (lastIndex == -1 || lastIndex == index) {
                index++;
            } else {
                break;
            }
        }
        return lastIndex;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setSubMenuClickListener(COUISubMenuClickListener listener) {
        mSubMenuClickListener = listener;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setOffset(int x1, int y1, int x2, int y2) {
        mPopupWindowOffset[0] = x1;
        mPopupWindowOffset[1] = y1;
        mPopupWindowOffset[2] = x2;
        mPopupWindowOffset[3] = y2;
    }

    /**
     * Reads FollowHandManager's flag for whether an offset was set; measurePopupWindow uses it to
     * choose the touch point over the anchor top.
     */
    private boolean ifSetOffset() {
        return FollowHandManager.ifSetOffset();
    }

    /**
     * Height between the upper and lower boundaries, less the top and bottom margins.
     */
    private int getMaxAvailableHeight() {
        return FollowHandManager.getBoundaryBottomInWindow() - FollowHandManager.getBoundaryTopInWindow()
                - FollowHandManager.getMarginRect().top - FollowHandManager.getMarginRect().bottom;
    }

    /**
     * Treats the anchor's window as a dialog when its root view contains a view with id
     * parentPanel.
     */
    private boolean isDialogScene() {
        return (mAnchorView.getRootView().findViewById(R.id.parentPanel) != null);
    }

    /**
     * set if use default font
     *
     * @param isFixedFontScaleMode is fixed or scalable font
     */
    public void setIsFixedFontSize(boolean isFixedFontScaleMode) {
        // Applies only to the current default adapter; setItemList builds a new one, so call this
        // after setItemList.
        if (mDefaultAdapter instanceof DefaultAdapter) {
            ((DefaultAdapter) mDefaultAdapter).setIsFixedFontSize(isFixedFontScaleMode);
        } else {
            if (COUI_DEBUG) Log.d(TAG, "mDefaultAdapter is not instance of DefaultAdapter");
        }
    }

    public void setEnableAddExtraWidth(boolean enableAddExtraWidth) {
        mEnableAddExtraWidth = enableAddExtraWidth;
    }

    /**
     * Copies the boxed indexes into an array for the checks below.
     */
    private void setGroup(List<Integer> group) {
        int groups[] = new int[group.size()];
        for (int i = 0; i < group.size(); i++) {
            groups[i] = group.get(i);
        }
        setGroup(groups);
    }

    /**
     * Each index must be between 1 and the item count minus one, and there must be four or more
     * items; otherwise an error is logged and the adapter is left as it was. mGroup is stored even
     * when the indexes are rejected.
     */
    private void setGroup(int[] group) {
        if (group == null) return;
        mGroup = group;
        if (mDefaultAdapter instanceof DefaultAdapter && mItemList.size() >= 4) {
            boolean flag = true;
            for (int g : mGroup) {
                if (g <= 0 || g >= mItemList.size()) {
                    flag = false;
                }
            }
            if (flag) {
                ((DefaultAdapter) mDefaultAdapter).setGroup(mGroup);
            }else {
                Log.e(TAG, "The group ID needs to be between [1, total number of menuCount-1]. If it exceeds the range, the setting will fail.");
            }
        } else {
            Log.e(TAG, "A minimum of four menus are required to group");
        }
    }
}
