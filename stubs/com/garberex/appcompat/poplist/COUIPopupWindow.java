// Stand-in for the COUI support library's popup window (not served): a transparent PopupWindow that keeps its
// anchor and the spacing to keep from the bar an anchor sits in.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.support.appcompat.R;

public class COUIPopupWindow extends PopupWindow {
    private final Context mContext;
    protected View mAnchorView;
    protected final WindowSpacingControlHelper mWindowSpacingControlHelper = new WindowSpacingControlHelper();

    public COUIPopupWindow(Context context) {
        super(context);
        mContext = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A touch outside the window dismisses it.
     */
    public void setDismissTouchOutside(boolean dismissTouchOutside) {
        setOutsideTouchable(dismissTouchOutside);
        setFocusable(dismissTouchOutside);
    }

    public void setElevationInPopupwindow(boolean enable) {
        setElevation(enable ? mContext.getResources().getDimensionPixelOffset(R.dimen.support_shadow_size_level_three) : 0);
    }

    public void addSpacingControlUtil(Context context, int spacingDimenId,
            WindowSpacingControlHelper.AnchorViewTypeEnum type) {
        mWindowSpacingControlHelper.putMargin(type, context.getResources().getDimensionPixelOffset(spacingDimenId));
    }

    protected int getAnchorViewSpacing(View anchorView, WindowSpacingControlHelper.AnchorViewTypeEnum type) {
        return mWindowSpacingControlHelper.getMargin(type);
    }
}
