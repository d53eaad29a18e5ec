/*
 * Test helpers that drive the app through Robolectric the way the platform would. launch resolves
 * the launcher intent from the manifest, startNext follows the intent an activity started last,
 * and start builds the named activity and runs it through create, start and resume. goOffline and
 * await let tests control connectivity and wait for work that other threads post to the main
 * looper.
 */
package com.garrovio.cutpastephoto.facecutout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the app as Android does, and waits for what it delivers on the main looper. */
final class Apps {

    private Apps() {
    }

    /** The launcher activity, found through the MAIN/LAUNCHER intent, created, started and resumed. */
    static ActivityController<? extends Activity> launch() throws Exception {
        // The property is set only when absent. A test that serves its own promo host, as
        // MoreAppsTest does before launching, keeps its address.
        if (System.getProperty("promo.host") == null) {
            // No promo host here: requests are refused on this machine.
            System.setProperty("promo.host", "http://127.0.0.1:9");
        }
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that the given one started last, from its intent, as Android would. */
    static ActivityController<? extends Activity> startNext(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so only explicit intents can be
        // started this way.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Robolectric starts online: takes the active network away. */
    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Idles the main looper until done holds, for at most five seconds. */
    static boolean await(Callable<Boolean> done) throws Exception {
        // A single idle pass is not enough, because background threads may post after it. Each
        // round runs 50 ms of looper time, then sleeps 20 ms of real time so those threads can
        // progress.
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                // Returning false lets the caller's assertion fail, so work that never completes
                // fails the test instead of hanging it.
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }
}
