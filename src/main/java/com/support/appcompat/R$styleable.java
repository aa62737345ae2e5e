/*
 * Pairs attribute arrays with index constants so that views can read their XML attributes by
 * position. Each int[] lists attribute IDs in ascending order and is filled once in the static
 * initializer. A name such as Array_attribute holds that attribute's position within Array. A
 * reader passes an array to obtainStyledAttributes and reads the returned TypedArray with those
 * constants. Positions follow sort order, so one attribute can have different indices in different
 * arrays. Each array is one shared static object, so writing into it changes what every later
 * reader sees.
 */
package com.support.appcompat;

public final class R$styleable {
    /**
     * Index constants are plain positions. COUIAlertDialogMaxLinearLayout_maxHeight = 0 reads
     * 1610876388, and maxWidth = 1 reads 1610876397.
     */
    public static final int COUIAlertDialogMaxLinearLayout_maxHeight = 0;
    public static final int COUIAlertDialogMaxLinearLayout_maxWidth = 1;
    /**
     * COUIButtonBarLayout has four entries, and named indices exist for 0, 1 and 3.
     * verNegButVerPaddingOffset = 3 reads the last entry, 1610877028.
     */
    public static final int COUIButtonBarLayout_buttonBarDividerSize = 0;
    public static final int COUIButtonBarLayout_buttonBarShowDivider = 1;
    public static final int COUIButtonBarLayout_verNegButVerPaddingOffset = 3;
    /**
     * COUIButton's named indices start at 1 here. Position 0 holds 16842904, the smallest ID in
     * that array, which sorts ahead of every other entry.
     */
    public static final int COUIButton_animEnable = 1;
    public static final int COUIButton_animType = 2;
    public static final int COUIButton_brightness = 3;
    public static final int COUIButton_closeLimitTextSize = 5;
    public static final int COUIButton_couiRoundType = 6;
    public static final int COUIButton_disabledColor = 7;
    public static final int COUIButton_drawableColor = 8;
    public static final int COUIButton_drawableRadius = 9;
    /**
     * needVibrate jumps from 9 to 13 because positions 10 to 12 hold 1610875951, 1610876159 and
     * 1610876310.
     */
    public static final int COUIButton_needVibrate = 13;
    public static final int COUIButton_pressColor = 15;
    public static final int COUIButton_strokeColor = 16;
    /**
     * strokeWidth = 17 reads the eighteenth and last COUIButton entry, 1610876758.
     */
    public static final int COUIButton_strokeWidth = 17;
    /**
     * couiButton = 0 reads 1610875310, and couiCheckBoxState = 1 reads 1610875328.
     */
    public static final int COUICheckBox_couiButton = 0;
    public static final int COUICheckBox_couiCheckBoxState = 1;
    public static final int COUICollapsableAppBarLayout_endPaddingBottom = 0;
    public static final int COUICollapsableAppBarLayout_mode = 1;
    public static final int COUICollapsableAppBarLayout_startPaddingBottom = 2;
    public static final int COUICollapsableAppBarLayout_subtitleHideEnable = 3;
    /**
     * COUICollapsingToolbarLayout has a single entry, so 0 is its only valid index.
     */
    public static final int COUICollapsingToolbarLayout_iconView = 0;
    public static final int COUIDividerAppBarLayout_dividerEndAlpha = 0;
    public static final int COUIDividerAppBarLayout_dividerEndMarginHorizontal = 1;
    public static final int COUIDividerAppBarLayout_dividerStartAlpha = 2;
    public static final int COUIDividerAppBarLayout_dividerStartMarginHorizontal = 3;
    public static final int COUIDividerAppBarLayout_hasDivider = 4;
    /**
     * android_hint is 1 and android_textColorHint is 0 even though hint comes first by name. Order
     * follows the IDs: 16842906, for textColorHint, sorts before 16843088, for hint.
     */
    public static final int COUIEditText_android_hint = 1;
    public static final int COUIEditText_android_textColorHint = 0;
    /**
     * Positions 2 to 20 hold the component's own attributes. With the two above, all 21
     * COUIEditText entries have a named index.
     */
    public static final int COUIEditText_collapsedTextColor = 2;
    public static final int COUIEditText_collapsedTextSize = 3;
    public static final int COUIEditText_cornerRadius = 4;
    public static final int COUIEditText_couiBackgroundMode = 5;
    public static final int COUIEditText_couiDefaultStrokeColor = 6;
    public static final int COUIEditText_couiDisabledStrokeColor = 7;
    public static final int COUIEditText_couiEditTextDeleteIconNormal = 8;
    public static final int COUIEditText_couiEditTextDeleteIconPressed = 9;
    public static final int COUIEditText_couiEditTextErrorColor = 10;
    public static final int COUIEditText_couiEditTextHintLines = 11;
    public static final int COUIEditText_couiEditTextIsEllipsis = 12;
    public static final int COUIEditText_couiEditTextNoEllipsisText = 13;
    public static final int COUIEditText_couiFocusStrokeWidth = 14;
    public static final int COUIEditText_couiHintAnimationEnabled = 15;
    public static final int COUIEditText_couiHintEnabled = 16;
    public static final int COUIEditText_couiStrokeColor = 17;
    public static final int COUIEditText_couiStrokeWidth = 18;
    public static final int COUIEditText_quickDelete = 19;
    public static final int COUIEditText_rectModePaddingTop = 20;
    /**
     * COUIHintRedDot has 16 entries. couiHintRedPointMode = 7 reads 1610875455, and
     * couiHintRedPointText = 9 reads 1610875457. These same two IDs sit at positions 2 and 3 of
     * COUIRedDotFrameLayout.
     */
    public static final int COUIHintRedDot_couiCornerRadius = 0;
    public static final int COUIHintRedDot_couiDotDiameter = 1;
    public static final int COUIHintRedDot_couiEllipsisDiameter = 2;
    public static final int COUIHintRedDot_couiHeight = 3;
    public static final int COUIHintRedDot_couiHintRedDotColor = 4;
    public static final int COUIHintRedDot_couiHintRedDotTextColor = 5;
    public static final int COUIHintRedDot_couiHintRedPointMode = 7;
    public static final int COUIHintRedDot_couiHintRedPointNum = 8;
    public static final int COUIHintRedDot_couiHintRedPointText = 9;
    public static final int COUIHintRedDot_couiHintTextSize = 10;
    public static final int COUIHintRedDot_couiLargeWidth = 12;
    public static final int COUIHintRedDot_couiMediumWidth = 13;
    public static final int COUIHintRedDot_couiSmallWidth = 15;
    /**
     * Indices 0 to 2 cover the three COUIHorizontalProgressBar entries: 1610875460, 1610875461 and
     * 1610875463.
     */
    public static final int COUIHorizontalProgressBar_couiHorizontalProgressBarBackgroundColor = 0;
    public static final int COUIHorizontalProgressBar_couiHorizontalProgressBarProgressColor = 1;
    public static final int COUIHorizontalProgressBar_couiHorizontalProgressNeedRadius = 2;
    /**
     * COUIInputView indices 0 to 9 cover all ten entries. For example, couiInputMaxCount = 6 reads
     * 1610875466.
     */
    public static final int COUIInputView_couiCustomIcon = 0;
    public static final int COUIInputView_couiEditLineColor = 1;
    public static final int COUIInputView_couiEnableError = 2;
    public static final int COUIInputView_couiEnableInputCount = 3;
    public static final int COUIInputView_couiEnablePassword = 4;
    public static final int COUIInputView_couiHint = 5;
    public static final int COUIInputView_couiInputMaxCount = 6;
    public static final int COUIInputView_couiInputType = 7;
    public static final int COUIInputView_couiPasswordType = 8;
    public static final int COUIInputView_couiTitle = 9;
    /**
     * couiScrollbarSize is 0 here but 1 in COUIRecyclerView. Both arrays hold 1610875602,
     * 1610875603 and 1610875604, but the recycler array also starts with 1610875587. That value
     * sorts first and shifts the shared three up by one.
     */
    public static final int COUIListView_couiScrollbarSize = 0;
    public static final int COUIListView_couiScrollbarThumbVertical = 1;
    public static final int COUIListView_couiScrollbars = 2;
    public static final int COUIMaxHeightScrollView_scrollViewMaxHeight = 0;
    public static final int COUIMaxHeightScrollView_scrollViewMinHeight = 1;
    /**
     * The four percent-width _Layout arrays all hold {1610876275, 1610876280}. So
     * layout_gridNumber = 0 and layout_percentMode = 1 read the same attribute in each of them.
     */
    public static final int COUIPercentWidthFrameLayout_Layout_layout_gridNumber = 0;
    public static final int COUIPercentWidthFrameLayout_Layout_layout_percentMode = 1;
    /**
     * The FrameLayout, LinearLayout, RelativeLayout and ConstraintLayout percent-width arrays have
     * identical contents. That is why COUIPercentWidthLinearLayout_percentIndentEnabled has the
     * same value, 4, as the FrameLayout constant.
     */
    public static final int COUIPercentWidthFrameLayout_gridNumber = 0;
    public static final int COUIPercentWidthFrameLayout_isParentChildHierarchy = 1;
    public static final int COUIPercentWidthFrameLayout_paddingSize = 2;
    public static final int COUIPercentWidthFrameLayout_paddingType = 3;
    public static final int COUIPercentWidthFrameLayout_percentIndentEnabled = 4;
    public static final int COUIPercentWidthFrameLayout_percentMode = 5;
    public static final int COUIPercentWidthLinearLayout_percentIndentEnabled = 4;
    /**
     * COUIPercentWidthListView matches the frame layout array at positions 1 to 5, but position 0
     * holds 1610875503 instead of 1610876059. So index 0 means couiListGridNumber here and
     * gridNumber there, while paddingSize = 2 and percentMode = 5 read the same IDs in both.
     */
    public static final int COUIPercentWidthListView_couiListGridNumber = 0;
    public static final int COUIPercentWidthListView_paddingSize = 2;
    public static final int COUIPercentWidthListView_paddingType = 3;
    public static final int COUIPercentWidthListView_percentMode = 5;
    /**
     * COUIPercentWidthRecyclerView has only four entries, so indices above 3 are not valid for it.
     * That includes the value 5 that percentMode uses in the other percent arrays.
     */
    public static final int COUIPercentWidthRecyclerView_couiRecyclerGridNumber = 0;
    /**
     * isParentChildHierarchy = 1 reads 1610876156, the same ID that the frame layout constant of
     * that name reads.
     */
    public static final int COUIPercentWidthRecyclerView_isParentChildHierarchy = 1;
    public static final int COUIPercentWidthRecyclerView_paddingSize = 2;
    public static final int COUIPercentWidthRecyclerView_paddingType = 3;
    /**
     * couiRecyclerViewEnableVibrator = 0 reads 1610875587, the entry that pushes the scrollbar
     * indices up by one.
     */
    public static final int COUIRecyclerView_couiRecyclerViewEnableVibrator = 0;
    public static final int COUIRecyclerView_couiScrollbarSize = 1;
    public static final int COUIRecyclerView_couiScrollbarThumbVertical = 2;
    public static final int COUIRecyclerView_couiScrollbars = 3;
    /**
     * supportExpanded = 2 reads 1610876789, equal to R$attr.supportExpanded. supportRotateType = 4
     * reads the last entry, 1610876798.
     */
    public static final int COUIRotateView_supportExpanded = 2;
    public static final int COUIRotateView_supportRotateType = 4;
    /**
     * These five indices reach the first five of the seven COUIRoundImageView entries.
     */
    public static final int COUIRoundImageView_couiBorderRadius = 0;
    public static final int COUIRoundImageView_couiHasBorder = 1;
    public static final int COUIRoundImageView_couiHasDefaultPic = 2;
    public static final int COUIRoundImageView_couiRoundImageViewOutCircleColor = 3;
    public static final int COUIRoundImageView_couiType = 4;
    /**
     * COUIScrollView has one entry, so 0 is its only index.
     */
    public static final int COUIScrollView_couiScrollViewEnableVibrator = 0;
    /**
     * COUIStepperView indices 0 to 6 cover all seven entries. couiMaximum = 1 reads 1610875525,
     * and couiMinimum = 2 reads 1610875527.
     */
    public static final int COUIStepperView_couiDefStep = 0;
    public static final int COUIStepperView_couiMaximum = 1;
    public static final int COUIStepperView_couiMinimum = 2;
    public static final int COUIStepperView_couiStepperMinusImage = 3;
    public static final int COUIStepperView_couiStepperPlusImage = 4;
    public static final int COUIStepperView_couiStepperTextStyle = 5;
    public static final int COUIStepperView_couiUnit = 6;
    /**
     * COUISwitch has 20 entries, but its named indices start at 1, so no constant here reads
     * position 0, 1610875012. themedUncheckedDrawable = 19 reads the last entry, 1610876930.
     */
    public static final int COUISwitch_barHeight = 1;
    public static final int COUISwitch_barUncheckedDisabledColor = 2;
    public static final int COUISwitch_circlePadding = 3;
    public static final int COUISwitch_innerCircleCheckedDisabledColor = 4;
    public static final int COUISwitch_innerCircleColor = 5;
    public static final int COUISwitch_innerCircleUncheckedDisabledColor = 6;
    public static final int COUISwitch_innerCircleWidth = 7;
    public static final int COUISwitch_loadingDrawable = 8;
    public static final int COUISwitch_outerCircleCheckedDisabledColor = 9;
    public static final int COUISwitch_outerCircleColor = 10;
    public static final int COUISwitch_outerCircleStrokeWidth = 11;
    public static final int COUISwitch_outerCircleUncheckedDisabledColor = 12;
    public static final int COUISwitch_outerCircleWidth = 13;
    public static final int COUISwitch_outerUnCheckedCircleColor = 14;
    public static final int COUISwitch_themedCheckedDrawable = 15;
    public static final int COUISwitch_themedLoadingCheckedBackground = 16;
    public static final int COUISwitch_themedLoadingDrawable = 17;
    public static final int COUISwitch_themedLoadingUncheckedBackground = 18;
    public static final int COUISwitch_themedUncheckedDrawable = 19;
    /**
     * 16843288 is at position 0 in COUITextAppearance but at position 1 in COUITextView.
     * COUITextView also holds the smaller 16842804 at position 0, for android_textAppearance.
     */
    public static final int COUITextAppearance_android_lineSpacingMultiplier = 0;
    public static final int COUITextView_android_lineSpacingMultiplier = 1;
    public static final int COUITextView_android_textAppearance = 0;
    /**
     * isCOUIDarkTheme = 2 reads 1610876144 from the seven-entry COUITheme array.
     */
    public static final int COUITheme_isCOUIDarkTheme = 2;
    /**
     * COUIToolbar has 29 entries. android_gravity = 0 reads 16842927, which is also the first
     * entry of COUIAlertDialogBuilder and COUISearchViewAnimate.
     */
    public static final int COUIToolbar_android_gravity = 0;
    public static final int COUIToolbar_minTitleTextSize = 1;
    public static final int COUIToolbar_supportButtonGravity = 2;
    public static final int COUIToolbar_supportCollapseContentDescription = 3;
    public static final int COUIToolbar_supportCollapseIcon = 4;
    public static final int COUIToolbar_supportContentInsetEnd = 5;
    public static final int COUIToolbar_supportContentInsetLeft = 6;
    public static final int COUIToolbar_supportContentInsetRight = 7;
    public static final int COUIToolbar_supportContentInsetStart = 8;
    public static final int COUIToolbar_supportIsTiny = 9;
    public static final int COUIToolbar_supportMaxButtonHeight = 10;
    /**
     * The index jumps from 10 to 12 because position 11 holds 1610876793, which lies between
     * supportMaxButtonHeight's ID and this one.
     */
    public static final int COUIToolbar_supportNavigationContentDescription = 12;
    public static final int COUIToolbar_supportNavigationIcon = 13;
    public static final int COUIToolbar_supportPopupTheme = 14;
    public static final int COUIToolbar_supportSubtitle = 15;
    public static final int COUIToolbar_supportSubtitleTextAppearance = 16;
    public static final int COUIToolbar_supportTitle = 17;
    public static final int COUIToolbar_supportTitleMarginBottom = 18;
    public static final int COUIToolbar_supportTitleMarginEnd = 19;
    public static final int COUIToolbar_supportTitleMarginStart = 20;
    public static final int COUIToolbar_supportTitleMarginTop = 21;
    public static final int COUIToolbar_supportTitleMargins = 22;
    public static final int COUIToolbar_supportTitlePaddingBottom = 23;
    public static final int COUIToolbar_supportTitlePaddingTop = 24;
    public static final int COUIToolbar_supportTitleTextAppearance = 25;
    /**
     * titleCenter = 27 and titleType = 28 read 1610876957 and 1610876973. These are the last two
     * entries and come after the run that ends at 1610876810.
     */
    public static final int COUIToolbar_titleCenter = 27;
    public static final int COUIToolbar_titleType = 28;
    /**
     * RoundFrameLayout's only entry, 1610876622, is read with rfRadius = 0.
     */
    public static final int RoundFrameLayout_rfRadius = 0;
    /**
     * The arrays are final but get their values in the static block below, which runs once when
     * the class is first initialized. The final modifier fixes each reference, not the elements.
     */
    public static final int[] COUIAlertDialog;
    public static final int[] COUIAlertDialogBuilder;
    public static final int[] COUIAlertDialogMaxLinearLayout;
    public static final int[] COUIButton;
    public static final int[] COUIButtonBarLayout;
    public static final int[] COUICheckBox;
    public static final int[] COUICircleProgressBar;
    public static final int[] COUICircularProgressBar;
    public static final int[] COUICodeInputView;
    public static final int[] COUICollapsableAppBarLayout;
    public static final int[] COUICollapsingToolbarLayout;
    public static final int[] COUIDividerAppBarLayout;
    public static final int[] COUIEditText;
    public static final int[] COUIEmptyStatusPage;
    public static final int[] COUIFullPageStatement;
    public static final int[] COUIGridLayout;
    public static final int[] COUIGridRecyclerView;
    public static final int[] COUIHintRedDot;
    public static final int[] COUIHorizontalProgressBar;
    public static final int[] COUIInputView;
    public static final int[] COUIInstallLoadProgress;
    public static final int[] COUIListView;
    public static final int[] COUILoadProgress;
    public static final int[] COUILoadingView;
    public static final int[] COUILottieLoadingView;
    public static final int[] COUIMaxHeightScrollView;
    public static final int[] COUIPercentWidthConstraintLayout;
    public static final int[] COUIPercentWidthConstraintLayout_Layout;
    public static final int[] COUIPercentWidthFrameLayout;
    public static final int[] COUIPercentWidthFrameLayout_Layout;
    public static final int[] COUIPercentWidthLinearLayout;
    public static final int[] COUIPercentWidthLinearLayout_Layout;
    public static final int[] COUIPercentWidthListView;
    public static final int[] COUIPercentWidthRecyclerView;
    public static final int[] COUIPercentWidthRelativeLayout;
    public static final int[] COUIPercentWidthRelativeLayout_Layout;
    public static final int[] COUIRecyclerView;
    public static final int[] COUIRedDotFrameLayout;
    public static final int[] COUIRotateView;
    public static final int[] COUIRoundImageView;
    public static final int[] COUIScrollView;
    public static final int[] COUISearchViewAnimate;
    public static final int[] COUIStepperView;
    public static final int[] COUISwitch;
    public static final int[] COUITextAppearance;
    public static final int[] COUITextSwitcher;
    public static final int[] COUITextView;
    public static final int[] COUITheme;
    public static final int[] COUIToolbar;
    public static final int[] PopupWindowCompat;
    public static final int[] RoundFrameLayout;

    static {
        // Every array below is in ascending order, and the index constants above depend on that
        // order. Inserting or removing an ID shifts every later position, so each constant for
        // that array would need to change with it.
        COUIAlertDialog = new int[]{16842994, 1610875081, 1610875084, 1610876210, 1610876297, 1610876298, 1610876472,
                1610876682, 1610876700};
        COUIAlertDialogBuilder = new int[]{16842927, 1610875259, 1610875260, 1610875820, 1610876066, 1610876140,
                1610876146, 1610876148, 1610876155, 1610876162, 1610877059};
        COUIAlertDialogMaxLinearLayout = new int[]{1610876388, 1610876397};
        // brightness = 3 reads 1610875068, and disabledColor = 7 reads 1610875857. Both IDs appear
        // again at positions 0 and 12 of COUIInstallLoadProgress.
        COUIButton = new int[]{16842904, 1610874947, 1610874949, 1610875068, 1610875161, 1610875186, 1610875598,
                1610875857, 1610875889, 1610875892, 1610875951, 1610876159, 1610876310, 1610876483, 1610876579,
                1610876580, 1610876757, 1610876758};
        COUIButtonBarLayout = new int[]{1610875071, 1610875075, 1610876049, 1610877028};
        COUICheckBox = new int[]{1610875310, 1610875328};
        COUICircleProgressBar = new int[]{1610875332, 1610875335, 1610875336, 1610875337, 1610875338, 1610875342,
                1610875343};
        COUICircularProgressBar = new int[]{1610875344, 1610875345, 1610875346, 1610875347, 1610875348, 1610875349,
                1610875352, 1610875354, 1610875355, 1610875356};
        COUICodeInputView = new int[]{1610875358, 1610875430};
        COUICollapsableAppBarLayout = new int[]{1610875929, 1610876423, 1610876738, 1610876767};
        COUICollapsingToolbarLayout = new int[]{1610876103};
        COUIDividerAppBarLayout = new int[]{1610875863, 1610875864, 1610875869, 1610875870, 1610876065};
        // Two IDs below the component range come first, then 19 more, for 21 entries that match
        // indices 0 to 20.
        COUIEditText = new int[]{16842906, 16843088, 1610875190, 1610875191, 1610875280, 1610875297, 1610875401,
                1610875404, 1610875410, 1610875411, 1610875412, 1610875413, 1610875414, 1610875417, 1610875436,
                1610875448, 1610875449, 1610875668, 1610875669, 1610876598, 1610876612};
        COUIEmptyStatusPage = new int[]{1610875423, 1610875424, 1610875425, 1610875426};
        // COUIFullPageStatement starts with 16842994, the same first entry as COUIAlertDialog.
        COUIFullPageStatement = new int[]{16842994, 1610874977, 1610875051, 1610875438, 1610875439, 1610875441,
                1610875442, 1610875443, 1610875949};
        // COUIGridLayout and COUIGridRecyclerView get identical 11-entry lists, but each new int[]
        // creates its own array object.
        COUIGridLayout = new int[]{1610875135, 1610875136, 1610875137, 1610875138, 1610875139, 1610875459, 1610875776,
                1610876058, 1610876389, 1610876410, 1610876715};
        COUIGridRecyclerView = new int[]{1610875135, 1610875136, 1610875137, 1610875138, 1610875139, 1610875459,
                1610875776, 1610876058, 1610876389, 1610876410, 1610876715};
        // Position 7 is 1610875455 and position 9 is 1610875457, the two IDs that
        // COUIRedDotFrameLayout reuses.
        COUIHintRedDot = new int[]{1610875396, 1610875406, 1610875420, 1610875446, 1610875450, 1610875453, 1610875454,
                1610875455, 1610875456, 1610875457, 1610875458, 1610875497, 1610875498, 1610875526, 1610875658,
                1610875659};
        COUIHorizontalProgressBar = new int[]{1610875460, 1610875461, 1610875463};
        COUIInputView = new int[]{1610875397, 1610875408, 1610875427, 1610875428, 1610875429, 1610875447, 1610875466,
                1610875470, 1610875553, 1610875747};
        COUIInstallLoadProgress = new int[]{1610875068, 1610875471, 1610875472, 1610875477, 1610875478, 1610875479,
                1610875480, 1610875481, 1610875670, 1610875735, 1610875736, 1610875738, 1610875857};
        COUIListView = new int[]{1610875602, 1610875603, 1610875604};
        COUILoadProgress = new int[]{1610875400, 1610875504, 1610875524, 1610875579, 1610875662, 1610875788, 1610875789,
                1610875790, 1610875792, 1610876308};
        COUILoadingView = new int[]{1610875506, 1610875507, 1610875508, 1610875512, 1610875513};
        COUILottieLoadingView = new int[]{1610875515, 1610875516, 1610875518};
        COUIMaxHeightScrollView = new int[]{1610876632, 1610876633};
        // The percent-width layout arrays and their _Layout arrays hold equal values, but each one
        // is a separate instance.
        COUIPercentWidthConstraintLayout = new int[]{1610876059, 1610876156, 1610876524, 1610876528, 1610876543,
                1610876544};
        COUIPercentWidthConstraintLayout_Layout = new int[]{1610876275, 1610876280};
        COUIPercentWidthFrameLayout = new int[]{1610876059, 1610876156, 1610876524, 1610876528, 1610876543, 1610876544};
        COUIPercentWidthFrameLayout_Layout = new int[]{1610876275, 1610876280};
        COUIPercentWidthLinearLayout = new int[]{1610876059, 1610876156, 1610876524, 1610876528, 1610876543, 1610876544};
        COUIPercentWidthLinearLayout_Layout = new int[]{1610876275, 1610876280};
        COUIPercentWidthListView = new int[]{1610875503, 1610876156, 1610876524, 1610876528, 1610876543, 1610876544};
        // This array holds just the first four values of the percent-width pattern, with
        // 1610875586 in place of the grid number ID.
        COUIPercentWidthRecyclerView = new int[]{1610875586, 1610876156, 1610876524, 1610876528};
        COUIPercentWidthRelativeLayout = new int[]{1610876059, 1610876156, 1610876524, 1610876528, 1610876543,
                1610876544};
        COUIPercentWidthRelativeLayout_Layout = new int[]{1610876275, 1610876280};
        COUIRecyclerView = new int[]{1610875587, 1610875602, 1610875603, 1610875604};
        // Two IDs not found in COUIHintRedDot come first. They are followed by that array's
        // position 7 and position 9 values.
        COUIRedDotFrameLayout = new int[]{1610874945, 1610874946, 1610875455, 1610875457};
        // The first four values equal R$attr supportCollapsed, supportCollapsedAnimate,
        // supportExpanded and supportExpandedAnimate, in that order.
        COUIRotateView = new int[]{1610876783, 1610876784, 1610876789, 1610876790, 1610876798};
        COUIRoundImageView = new int[]{1610875299, 1610875444, 1610875445, 1610875597, 1610875772, 1610876150,
                1610876705};
        COUIScrollView = new int[]{1610875600};
        COUISearchViewAnimate = new int[]{16842927, 1610875078, 1610875605, 1610875606, 1610875608, 1610875609,
                1610875612, 1610876053, 1610876054, 1610876129, 1610876130, 1610876131, 1610876491, 1610876492,
                1610876639, 1610876640};
        COUIStepperView = new int[]{1610875399, 1610875525, 1610875527, 1610875663, 1610875664, 1610875666, 1610875774};
        // This array has 20 values at positions 0 to 19. Position 0 comes before the first named
        // COUISwitch index.
        COUISwitch = new int[]{1610875012, 1610875013, 1610875016, 1610875162, 1610876125, 1610876126, 1610876127,
                1610876128, 1610876309, 1610876511, 1610876512, 1610876513, 1610876514, 1610876515, 1610876516,
                1610876926, 1610876927, 1610876928, 1610876929, 1610876930};
        COUITextAppearance = new int[]{16843288, 1610876290};
        COUITextSwitcher = new int[]{1610875291, 1610875292, 1610875298, 1610875421, 1610875599, 1610875674, 1610875713,
                1610875732, 1610875733, 1610875734};
        COUITextView = new int[]{16842804, 16843288};
        COUITheme = new int[]{1610875422, 1610875488, 1610876144, 1610876145, 1610876740, 1610877067, 1610877068};
        // This array has 29 values at positions 0 to 28. The value 1610876793 at position 11 is
        // the one skipped by the named indices.
        COUIToolbar = new int[]{16842927, 1610876413, 1610876780, 1610876781, 1610876782, 1610876785, 1610876786,
                1610876787, 1610876788, 1610876791, 1610876792, 1610876793, 1610876794, 1610876795, 1610876797,
                1610876799, 1610876800, 1610876801, 1610876802, 1610876803, 1610876804, 1610876805, 1610876806,
                1610876807, 1610876808, 1610876809, 1610876810, 1610876957, 1610876973};
        PopupWindowCompat = new int[]{16843465, 1610876796};
        RoundFrameLayout = new int[]{1610876622};
    }
}
