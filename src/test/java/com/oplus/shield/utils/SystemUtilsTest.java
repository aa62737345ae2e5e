/*
 * Checks that SystemUtils.getCallerName, called inside a click listener, names the framework
 * method that invoked it.
 */
package com.oplus.shield.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    @Test
    public void namesTheFrameworkMethodThatCalledBack() {
        // A one-element array lets the lambda store the result, since Java lambdas capture only
        // effectively final locals.
        String[][] caller = new String[1][];
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(v -> caller[0] = SystemUtils.getCallerName());
        // performClick runs the listener synchronously, so the result is already set on the next
        // line.
        view.performClick();
        assertArrayEquals(new String[]{"android.view.View", "performClick"}, caller[0]);
        // Called with no framework code on the stack
        assertEquals(0, SystemUtils.getCallerName().length);
    }
}
