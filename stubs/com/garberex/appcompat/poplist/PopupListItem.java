// Stand-in for the COUI support library's popup list entry (not served): a title with an optional icon, a
// group id and an optional sub-menu.
package com.garberex.appcompat.poplist;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Fields are set once in the constructor; the short constructor means no icon, group -1 and no
 * sub-menu, and an empty sub-menu counts as none.
 */
public class PopupListItem {
    private final Drawable mIcon;
    private final int mIconId;
    private final String mTitle;
    private final boolean mIsEnable;
    private final int mGroupId;
    private final List<PopupListItem> mSubArray;

    public PopupListItem(String title, boolean isEnable) {
        this(null, 0, title, isEnable, -1, null);
    }

    public PopupListItem(Drawable icon, int iconId, String title, boolean isEnable, int groupId,
            List<PopupListItem> subArray) {
        mIcon = icon;
        mIconId = iconId;
        mTitle = title;
        mIsEnable = isEnable;
        mGroupId = groupId;
        mSubArray = subArray;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public int getIconId() {
        return mIconId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public List<PopupListItem> getSubArray() {
        return mSubArray;
    }

    public boolean hasSubArray() {
        return mSubArray != null && !mSubArray.isEmpty();
    }
}
