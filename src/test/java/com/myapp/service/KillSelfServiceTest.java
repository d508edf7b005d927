/*
 * Tests a service that launches a package's launcher activity after a delay and then stops itself,
 * with Robolectric's paused main looper standing in for real time. Setup registers launcher
 * activities for two packages so the package manager can resolve them. Helpers build start intents
 * and take recorded activity launches one at a time. Each test sends start commands, advances the
 * looper by exact milliseconds and checks when each launch appears.
 */
package com.myapp.service;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class KillSelfServiceTest {

    private static final ComponentName ALPHA = new ComponentName("com.example.alpha", "com.example.alpha.Main");
    private static final ComponentName BETA = new ComponentName("com.example.beta", "com.example.beta.Main");

    private Application app;

    @Before
    public void registerLauncherActivities() {
        app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        for (ComponentName launcher : new ComponentName[] {ALPHA, BETA}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            // The activity is added before its filter so the MAIN/LAUNCHER filter attaches to a
            // known component.
            packageManager.addActivityIfNotPresent(launcher);
            packageManager.addIntentFilterForActivity(launcher, filter);
        }
    }

    private Intent start(String packageName) {
        return new Intent(app, KillSelfService.class).putExtra("packageName", packageName);
    }

    private ComponentName nextStartedActivity() {
        // Each call removes one recorded launch, so a following null proves no extra launch
        // happened.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent();
    }

    @Test
    public void eachStartRelaunchesItsOwnPackageAfterItsDelayThenStops() {
        ServiceController<KillSelfService> controller =
                Robolectric.buildService(KillSelfService.class, start("com.example.alpha").putExtra("delayed", 300L));
        controller.create().startCommand(0, 1);
        // The same service instance receives a second start with startId 2, and both delays count
        // from this moment.
        controller.withIntent(start("com.example.beta").putExtra("delayed", 1200L)).startCommand(0, 2);

        // 299 ms is one short of alpha's 300 ms delay, so nothing may launch yet.
        ShadowLooper.idleMainLooper(299, MILLISECONDS);
        assertNull(nextStartedActivity());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(ALPHA, nextStartedActivity());
        assertNull(nextStartedActivity());
        // 300 + 900 = 1200 ms, exactly beta's delay.
        ShadowLooper.idleMainLooper(900, MILLISECONDS);
        assertEquals(BETA, nextStartedActivity());
        // Self-stop is checked only after the later of the two launches has fired.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void startWithoutDelayLaunchesAfterTwoSeconds() {
        Robolectric.buildService(KillSelfService.class, start("com.example.alpha")).create().startCommand(0, 1);

        // With no "delayed" extra, launch is expected at 2000 ms, so 1999 ms must show nothing.
        ShadowLooper.idleMainLooper(1999, MILLISECONDS);
        assertNull(nextStartedActivity());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(ALPHA, nextStartedActivity());
    }

    @Test
    public void stickyRestartWithoutIntentStopsInsteadOfCrashing() {
        KillSelfService service = Robolectric.buildService(KillSelfService.class).create().get();

        // A null intent simulates a restart with no stored intent; the service must stop itself
        // and ask not to be restarted.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
