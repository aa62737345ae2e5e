/*
 * Checks when Logger starts writing. Calls made before the log property is set leave nothing under
 * the tag. So do calls made after it is set but before the setting changes. After init registers
 * with the application and the log switch setting's URI is notified, messages come out formatted
 * with their arguments. A message with no arguments is kept as given, so a lone "%" does not break
 * it.
 */
package com.oplus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void logsOnlyOnceThePropertyIsOnAndTheSettingChanged() {
        Logger.d("LoggerTest", "count %d", 1);
        assertTrue(ShadowLog.getLogsForTag("LoggerTest").isEmpty());

        // The property is read again only when the log switch setting changes.
        ShadowSystemProperties.override("persist.sys.assert.panic", "true");
        Logger.w("LoggerTest", "count %d", 2);
        assertTrue(ShadowLog.getLogsForTag("LoggerTest").isEmpty());

        Logger.getInstance().init(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(Settings.System.getUriFor("log_switch_type"), null);
        Logger.e("LoggerTest", "count %d", 3);
        Logger.d("LoggerTest", "100%");
        assertEquals("count 3", ShadowLog.getLogsForTag("LoggerTest").get(0).msg);
        assertEquals("100%", ShadowLog.getLogsForTag("LoggerTest").get(1).msg);
    }
}
