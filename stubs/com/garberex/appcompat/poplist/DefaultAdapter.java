// Stand-in for the COUI support library's popup list adapter (not served). Its rows alternate: data rows at
// even positions, divider rows between them; a divider before the first item of a group is the taller one.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.appcompat.R;

import java.util.List;

/**
 * Lays n items out as 2n−1 rows: item k sits at position 2k with a divider at each odd position,
 * so three items give five rows. Only enabled data rows can be clicked. A divider is a blank View
 * whose height is the group divider size when the index of the item after it is listed in the
 * group array, else the normal size. Data rows reuse a ViewHolder kept in the row's tag, and a
 * fixed font size divides the title size by the font scale.
 */
public class DefaultAdapter extends BaseAdapter {
    private static final int TYPE_DATA = 0;
    private static final int TYPE_DIVIDER = 1;

    private final Context mContext;
    private final List<PopupListItem> mItemList;
    private int[] mGroup = new int[0];
    private boolean mIsFixedFontSize;

    public DefaultAdapter(Context context, List<PopupListItem> itemList) {
        mContext = context;
        mItemList = itemList;
    }

    public static int realPositionToDataindex(int position) {
        return position / 2;
    }

    public static boolean isDataIndex(int position) {
        return position % 2 == 0;
    }

    /**
     * Whether the row is the divider just before the first item of a group.
     */
    public boolean isGroupIndex(int position) {
        if (isDataIndex(position)) {
            return false;
        }
        int next = realPositionToDataindex(position + 1);
        for (int start : mGroup) {
            if (start == next) {
                return true;
            }
        }
        return false;
    }

    public void setGroup(int[] group) {
        mGroup = group;
        notifyDataSetChanged();
    }

    public void setIsFixedFontSize(boolean isFixedFontSize) {
        mIsFixedFontSize = isFixedFontSize;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemList.isEmpty() ? 0 : mItemList.size() * 2 - 1;
    }

    @Override
    public Object getItem(int position) {
        return isDataIndex(position) ? mItemList.get(realPositionToDataindex(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isDataIndex(position) ? TYPE_DATA : TYPE_DIVIDER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return isDataIndex(position) && mItemList.get(realPositionToDataindex(position)).isEnable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resources res = mContext.getResources();
        if (!isDataIndex(position)) {
            View divider = convertView != null ? convertView : new View(mContext);
            int height = res.getDimensionPixelSize(isGroupIndex(position)
                    ? R.dimen.coui_popup_list_group_divider_height : R.dimen.coui_popup_list_divider_height);
            divider.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return divider;
        }
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.coui_popup_list_window_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PopupListItem item = mItemList.get(realPositionToDataindex(position));
        holder.mTitle.setText(item.getTitle());
        float textSize = res.getDimension(R.dimen.coui_popup_list_window_item_title_text_size);
        if (mIsFixedFontSize) {
            // the dimen is in sp: undo the user's font scale
            textSize /= res.getConfiguration().fontScale;
        }
        holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (item.getIcon() != null) {
            holder.mIcon.setImageDrawable(item.getIcon());
        } else if (item.getIconId() != 0) {
            holder.mIcon.setImageResource(item.getIconId());
        }
        holder.mIcon.setVisibility(item.getIcon() != null || item.getIconId() != 0 ? View.VISIBLE : View.GONE);
        view.setEnabled(item.isEnable());
        holder.mTitle.setEnabled(item.isEnable());
        holder.mTitle.setAlpha(item.isEnable() ? 1f : 0.3f);
        return view;
    }

    public static class ViewHolder {
        final ImageView mIcon;
        final TextView mTitle;
        public final AnimationUtil mAnimationUtil;

        ViewHolder(View view) {
            mIcon = view.findViewById(R.id.popup_list_window_item_icon);
            mTitle = view.findViewById(R.id.popup_list_window_item_title);
            mAnimationUtil = new AnimationUtil(view, mTitle);
        }
    }

    /**
     * Shows a row as selected (the row whose sub-menu is open): pressed background and accent title.
     * The change is immediate, with or without animate.
     */
    public static class AnimationUtil {
        private final View mRow;
        private final TextView mTitle;

        AnimationUtil(View row, TextView title) {
            mRow = row;
            mTitle = title;
        }

        public void setIsSelected(boolean selected) {
            setIsSelected(selected, false);
        }

        public void setIsSelected(boolean selected, boolean animate) {
            Context context = mRow.getContext();
            mRow.setSelected(selected);
            mRow.setBackgroundColor(selected ? context.getColor(R.color.coui_list_color_pressed) : 0);
            mTitle.setTextColor(context.getColor(selected ? R.color.coui_popup_list_selected_text_color
                    : R.color.coui_popup_list_window_text_color_light));
        }
    }
}
