/*
 * Robolectric tests for SplashActivity and the application's process hooks. With a network, the
 * splash waits exactly 3000 ms, then starts SetupActivity and finishes. Without one, it shows an
 * "Oops!" dialog whose OK button finishes it, and nothing starts afterwards. Starting an activity
 * logs "onMoveToForeground" under the MyApplication tag.
 */
package com.evmeto.tsstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Turns an absolute uptime target into the delta that idleFor takes, so each test can name
     * deadlines such as start + 3000.
     */
    private static void idleUntil(long uptimeMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptimeMillis - SystemClock.uptimeMillis()));
    }

    @Test
    public void withConnectionSplashOpensPresetsAfterThreeSeconds() {
        // Read before setup so both deadlines below count from a point no later than when the
        // splash posts its delay.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // One millisecond short of three seconds, nothing has started and the splash is still
        // open, so the delay is not shorter than 3000 ms.
        idleUntil(start + 2999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // At exactly 3000 ms the next screen has started, so the delay is not longer either.
        idleUntil(start + 3000);
        assertEquals(SetupActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutConnectionOopsDialogOkFinishes() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is how this test gives the splash no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oops!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work queued by the click before checking that the splash finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        // Idling past three seconds shows that no activity is started later on this path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void processStartReachesApplication() {
        // Registers the process lifecycle initializer under the app's authority so process
        // lifecycle events can be dispatched in the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.evmeto.tsstudio.lifecycle-process");
        // The log starts empty, so the entry checked below comes from starting the activity.
        assertTrue(ShadowLog.getLogsForTag("MyApplication").isEmpty());

        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("onMoveToForeground", ShadowLog.getLogsForTag("MyApplication").get(0).msg);
    }
}
