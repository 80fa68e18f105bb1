package com.velvimex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.hik.mcrsdk.rtsp.RtspClient;

import org.MediaPlayer.PlayM4.Player;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests share: their own platform data, waiting for the app's threads, following screens. */
public final class TestPlatform {

    private TestPlatform() {
    }

    /** Points the platform stand-in at a fresh copy of a data file of the tests' own. */
    public static void use(String resource) throws Exception {
        File copy = File.createTempFile("platform", ".json");
        copy.deleteOnExit();
        try (InputStream in = TestPlatform.class.getResourceAsStream("/platform/" + resource)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("vmsnetsdk.platform.data", copy.getAbsolutePath());
        // Each test is a new start of the app: the player's ports and the stream client's engines
        // of earlier tests go with their process.
        for (Class<?> sdk : new Class<?>[] {Player.class, RtspClient.class}) {
            Field instance = sdk.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * The demo stream for each of these cameras, in a folder of their own, and the memory a device
     * would report (Robolectric's host reports none): the live view checks both.
     */
    public static void useStreams(String... cameraIds) throws Exception {
        File dir = Files.createTempDirectory("streams").toFile();
        dir.deleteOnExit();
        File demo = new File("stubs/data/stream/demo.stream");
        for (String id : cameraIds) {
            File f = new File(dir, id + ".stream");
            Files.copy(demo.toPath(), f.toPath());
            f.deleteOnExit();
        }
        System.setProperty("rtspclient.stream.dir", dir.getAbsolutePath());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Runs the main looper until the condition holds; the app's worker threads go on meanwhile. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            runDueTasks();
            // Animations post themselves again at once: the clock moves on between rounds.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        runDueTasks();
    }

    private static void runDueTasks() {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20 && !main.isIdle(); i++) {
            main.runOneTask();
        }
    }

    /** Waits for the activity to start another screen and opens it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = Shadows.shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // Let running animations end: building a screen runs the main looper until it is idle.
        for (int i = 0; i < 500 && !Shadows.shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            runDueTasks();
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("opened " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /**
     * Opens a tab of the tab screen with the intent its tab holds. Robolectric's TabHost keeps the
     * tabs without starting them, so the tab's screen is started here, as a child of the tab screen.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> openTab(TabActivity host, String tag) throws Exception {
        TabHost.TabSpec spec = Shadows.shadowOf(host.getTabHost()).getSpecByTag(tag);
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> tab = (ActivityController<Activity>) (ActivityController<?>) Robolectric.buildActivity(type, intent);
        Shadows.shadowOf(tab.get()).setParent(host);
        tab.setup();
        ((ShadowActivityGroup) Shadow.extract(host)).setCurrentActivity(tab.get());
        return tab;
    }
}
