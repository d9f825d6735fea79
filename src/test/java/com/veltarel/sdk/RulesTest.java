/*
 * Checks small rules of the util classes: DeviceInfo.formatTimeSeconds, PrefsHelper's shared
 * instance and empty default, and HttpUtils.fetchText on a status other than 200.
 */
package com.veltarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.veltarel.sdk.util.DeviceInfo;
import com.veltarel.sdk.util.HttpUtils;
import com.veltarel.sdk.util.PrefsHelper;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends GameTestBase {

    @Test
    public void formatTimeSecondsDropsTheMillis() {
        assertEquals("", DeviceInfo.formatTimeSeconds(null));
        // Whole seconds since the epoch: 1700000000123 ms gives 1700000000, while 999 ms (under
        // one second) and null both give an empty string.
        assertEquals("", DeviceInfo.formatTimeSeconds(new Date(999)));
        assertEquals("1700000000", DeviceInfo.formatTimeSeconds(new Date(1700000000123L)));
    }

    @Test
    public void blankPrefsNamesShareOneFileAndMissingKeysReadEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        // A null or blank name must map to the same instance as the default getInstance.
        assertSame(prefs, PrefsHelper.getInstance(context, null));
        assertSame(prefs, PrefsHelper.getInstance(context, " \t"));
        assertEquals("", prefs.getString("never_stored"));
    }

    @Test
    public void fetchTextGivesNullForAStatusOtherThan200() {
        // GameService answers 404 to any path but /index.php, so null is expected.
        assertNull(HttpUtils.fetchText("http://api.gameservice.example/missing.php"));
    }
}
