/*
 * Gives grid items horizontal gaps: the constructor converts the gap from dp to pixels once, and
 * getItemOffsets puts half of it on each side of an item, except the first item's left, each
 * last-column right and the empty-state card. It expects a GridLayoutManager and an adapter whose
 * empty view type is -1.
 */
package com.oplus.dialclock.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DialWorldClockItemDecoration extends RecyclerView.ItemDecoration {
    private final int ITEM_TYPE_EMPTY = -1;

    private int space;

    private final int DEFAULT_SPANCOUNT = -1;

    private final float HALF_ZERO = 0.5f;

    private final int ZERO = 0;

    private final int ONE = 1;

    private final int TWO = 2;

    public DialWorldClockItemDecoration(Context context, int space) {
        this.space = dip2px(context, space);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // The cast throws if the RecyclerView uses a different layout manager class.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // A null manager gives -1 spans, which fails the check below, so no offsets are set.
        int spanCount = layoutManager != null ? layoutManager.getSpanCount() : DEFAULT_SPANCOUNT;
        int currentType = layoutManager != null ? layoutManager.getItemViewType(view) : ZERO;

        // 空白页不设置边距
        if (currentType == ITEM_TYPE_EMPTY) {
            outRect.left = ZERO;
            outRect.right = ZERO;
            return;
        }

        // Example with space 22 px and 3 columns: position 0 gets left 0, right 11; position 1
        // gets 11 and 11; position 2 gets 11 and 0.
        if (spanCount > ONE) {
            // 根据itemPosition和spanCount计算所在列
            if (itemPosition == ZERO) {
                // 设置左边距
                outRect.left = ZERO;
            } else {
                // 设置左边距 --- 每个item左右都有间距
                // 平分间距
                outRect.left = space / TWO;
            }

            if (itemPosition % spanCount == spanCount - ONE) {
                // 设置右边距
                outRect.right = ZERO;
            } else {
                // 每个item都设置右边距
                // 平分间距
                outRect.right = space / TWO;
            }
        }
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 8 dp at
        // density 2.75 is 22.0 + 0.5 = 22.5, cut to 22.
        return (int) (dpValue * scale + HALF_ZERO);
    }
}
