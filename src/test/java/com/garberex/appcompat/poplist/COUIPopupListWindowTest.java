/*
 * Robolectric test of the popup list. It lays out an activity with one anchor at the top and one
 * at the bottom, shows the popup at each, and checks the placement, the grouped adapter rows and
 * the index passed to the click listener. The main looper is idled after each show and dismiss, so
 * layout and window changes are done before the asserts run.
 */
package com.garberex.appcompat.poplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class COUIPopupListWindowTest {
    /**
     * Builds an item with only a title and a group id; the other arguments are left empty or zero.
     */
    private static PopupListItem item(String title, int group) {
        return new PopupListItem(null, 0, title, true, group, null);
    }

    /**
     * Screen y of the view's top edge, used to compare popup and anchor positions.
     */
    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    @Test
    public void showsGroupedListBelowOrAboveTheAnchorAndHandsOnClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button topAnchor = new Button(activity);
        Button bottomAnchor = new Button(activity);
        // Fixed 200x60 anchors pinned to the top and bottom edges, so the popup has room below the
        // first and above the second.
        root.addView(topAnchor, new FrameLayout.LayoutParams(200, 60, Gravity.TOP));
        root.addView(bottomAnchor, new FrameLayout.LayoutParams(200, 60, Gravity.BOTTOM));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        COUIPopupListWindow popup = new COUIPopupListWindow(activity);
        // Group ids 0,1,0,1 are sorted to 0,0,1,1, with a group divider before the third item.
        popup.setItemList(Arrays.asList(item("Copy", 0), item("Share", 1), item("Cut", 0), item("Send", 1)), true);
        List<Integer> clicked = new ArrayList<>();
        popup.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        popup.show(topAnchor);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup.isShowing());
        // At the top anchor, the popup must start at or below the anchor's bottom edge.
        assertTrue(top(popup.getContentView()) >= top(topAnchor) + topAnchor.getHeight());
        ListView list = popup.getListView();
        DefaultAdapter adapter = (DefaultAdapter) list.getAdapter();
        // Seven rows for four items: the adapter counts rows besides the items, so adapter
        // positions do not match item indexes.
        assertEquals(7, adapter.getCount());
        assertEquals("Cut", ((PopupListItem) adapter.getItem(2)).getTitle());
        assertTrue(adapter.isGroupIndex(3));
        assertFalse(adapter.isGroupIndex(1));

        // Row 4 is the third item; the listener gets its index in the item list.
        list.performItemClick(list.getChildAt(4), 4, 4);
        assertEquals(Arrays.asList(2), clicked);

        popup.dismiss();
        // One second of fake time lets the dismiss finish before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isShowing());

        // The same window is shown again, now at the bottom anchor.
        popup.show(bottomAnchor);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        // At the bottom anchor, the popup must sit wholly above it, with its bottom at or above
        // the anchor's top.
        assertTrue(top(popup.getContentView()) + popup.getHeight() <= top(bottomAnchor));
    }
}
