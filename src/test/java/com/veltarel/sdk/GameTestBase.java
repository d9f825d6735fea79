package com.veltarel.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.Settings;

import com.guoziyx.group.api.TYSDK;
import com.veltarel.example.GameActivity;

import gameservice.GameService;

import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example game on Robolectric against the game service stand-in, as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    GameService service;
    GameActivity activity;

    @Before
    public void startService() throws Exception {
        service = GameService.start();
        // A real device always has an ANDROID_ID; Robolectric keeps it where DeviceInfo reads it.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, "9774d56d682e549c");
        TYSDK.API.paid = false;
        TYSDK.API.lastPay = null;
        TYSDK.API.reports.clear();
        TYSDK.API.calls.clear();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Starts the game with its permissions granted and waits for init's answer. */
    String startGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        return await(GameTestBase::initResult, 5000);
    }

    /** What the example's init listener logged, or null. */
    static String initResult() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameActivity");
        return logs.isEmpty() ? null : logs.get(0).msg;
    }

    /** Runs the main looper until value gives non-null or the time is up; then gives null. */
    static <T> T await(Supplier<T> value, long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            T got = value.get();
            if (got != null) {
                return got;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }
}
