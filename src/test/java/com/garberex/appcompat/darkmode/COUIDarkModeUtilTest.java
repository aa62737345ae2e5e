/*
 * Checks that the dark-mode helper hands its force-dark flag straight to the view, once per call
 * and in call order.
 */
package com.garberex.appcompat.darkmode;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class COUIDarkModeUtilTest {
    /** Robolectric's legacy RenderNode keeps no force-dark flag, so the view records what it is given. */
    static class RecordingView extends View {
        /**
         * Every flag received, in order, so the test can see that both calls arrived.
         */
        final List<Boolean> allowed = new ArrayList<>();

        RecordingView(Context context) {
            super(context);
        }

        @Override
        public void setForceDarkAllowed(boolean allow) {
            allowed.add(allow);
            // Still calls the real setter, so the view keeps its normal behavior.
            super.setForceDarkAllowed(allow);
        }
    }

    @Test
    public void handsTheFlagToTheView() {
        RecordingView view = new RecordingView(RuntimeEnvironment.getApplication());
        // False, then true: the list must equal [false, true], so each value reached the view
        // once, unchanged and in order.
        COUIDarkModeUtil.setForceDarkAllow(view, false);
        COUIDarkModeUtil.setForceDarkAllow(view, true);
        assertEquals(List.of(false, true), view.allowed);
    }
}
