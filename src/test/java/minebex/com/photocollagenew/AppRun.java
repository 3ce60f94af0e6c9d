/*
 * Test helpers that drive the app's screens through Robolectric. Each started activity's
 * controller is kept in a map, so later steps can pause, stop or destroy it as the system would.
 * launch, next and back move between screens, while gallery and editor chain them from a fresh
 * launch after seeding photos and the media store. idle and until pump the main looper so that
 * posted and background work can land. Both the map and home are static, and quit clears the map,
 * so each test ends with it.
 */
package minebex.com.photocollagenew;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import minebex.com.photocollagenew.device.MediaStoreProvider;

/** Drives the app as a user does on a device: from the launcher on, by taps and back. */
final class AppRun {

    /** Starts the manifest's launcher activity, as the device does on a tap on the app's icon. */
    static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's package manager answers from the manifest, so the manifest's launcher
        // entry decides which activity starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // The cast fails if the launcher is anything other than MainActivity.
        home = (MainActivity) start(launcher.asSubclass(Activity.class), intent);
        return home;
    }

    /** The home screen of the last launch. */
    static MainActivity home;

    /**
     * Starts what the screen asked for and gives it the window; the screen left behind is paused
     * before and stopped after, as on a device.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the most recent started intent off the shadow's queue, so each start is seen once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + expected.getSimpleName() + " started", intent != null
                && intent.getComponent().getClassName().equals(expected.getName()));
        ActivityController<?> previous = controllers.get(from);
        // The old screen is paused before the new one is created and stopped after it resumes, the
        // order Android uses when one activity starts another.
        previous.pause();
        T started = start(expected, intent);
        previous.stop();
        return started;
    }

    /**
     * Keyed by activity instance. Entries leave only through back on a finishing screen or through
     * quit.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Back on a screen; a screen that closes is destroyed, as the device does once it is gone. */
    static void back(Activity screen) {
        screen.onBackPressed();
        // Only a finishing screen is torn down; a screen that handled back itself stays
        // registered.
        if (screen.isFinishing()) {
            controllers.remove(screen).pause().stop().destroy();
        }
    }

    /** Starts a screen as the device does when it brings the app back after ending its process. */
    static <T extends Activity> T restore(Class<T> type) {
        // A bare intent, without the extras the screen that normally starts it would add.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Whether some thread still runs code that the screen's class started. */
    static boolean running(Class<? extends Activity> screen) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Nested, anonymous and lambda classes are named Outer$..., so this catches
                // threads, runnables and callbacks the screen created, but not code running in the
                // screen class itself.
                if (frame.getClassName().startsWith(screen.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Closes every screen still there, as the device does when the app is closed. */
    static void quit() {
        for (ActivityController<?> controller : controllers.values()) {
            // Each controller is destroyed from whatever state it is in, without a pause or stop
            // first.
            controller.destroy();
        }
        controllers.clear();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate and resume, and makes the activity visible so its
        // views are laid out.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Window focus is given as on a device, for code that waits for it.
        controller.windowFocusChanged(true);
        // Work posted during startup runs before the screen is handed back.
        idle();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The device's media store, which the gallery reads. */
    static void registerMediaStore() {
        // Registered under the authority media, which MediaStore content URIs use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** The device's GPU reports OpenGL ES 2, as a phone's does. */
    static void reportOpenGlEs2() {
        ConfigurationInfo gpu = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its high 16 bits and the minor version in its
        // low 16 bits, so this value means 2.0.
        gpu.reqGlEsVersion = 0x20000;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gpu);
    }

    /** Puts a photo of one colour on external storage. */
    static String putPhoto(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel reads back as exactly color; the quality argument is
            // ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Home, a tap on a collage, then the gallery once its photos are in the grid. */
    static GalleryActivity gallery(int collage) throws Exception {
        MainActivity home = launch();
        ((GridView) home.findViewById(R.id.collagesGridView)).getChildAt(collage).performClick();
        GalleryActivity gallery = next(home, GalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.galleryGridView);
        // The photos reach the grid after the screen is up, so this waits until the grid has cells
        // before anything taps them.
        until(() -> grid.getChildCount() > 0);
        return gallery;
    }

    /**
     * Two photos of different sizes on the device, a collage chosen on the home screen, a photo
     * for each of its two places in the gallery, then Next.
     */
    static EditorActivity editor(int collage) throws Exception {
        // Aspect ratios of 3:2 and 1:2, so the covering fit scales each photo by a different axis.
        putPhoto("wide.png", 300, 200, Color.RED);
        putPhoto("tall.png", 200, 400, Color.GREEN);
        registerMediaStore();
        GalleryActivity gallery = gallery(collage);
        GridView grid = gallery.findViewById(R.id.galleryGridView);
        // One tap for each place of the collage, in grid order.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        gallery.findViewById(R.id.buttonNext).performClick();
        return next(gallery, EditorActivity.class);
    }

    /** Runs what is due on the main thread; the clock moves on as on a device while it does. */
    static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!main.isIdle()) {
            // Runs one task at a time and moves the clock 1 ms per task, so work posted with a
            // delay comes due and runs before idle returns.
            main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** Runs the main looper until the condition holds, as the screen would while the user waits. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds of 10 ms, about 30 seconds. Each round sleeps so background threads
        // can finish, then runs what they posted.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checked again after the loop, so a timeout fails the test instead of returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private AppRun() {
    }
}
