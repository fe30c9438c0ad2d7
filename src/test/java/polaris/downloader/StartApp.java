/*
 * Runs the app as a launcher would and keeps a small activity stack by hand, because Robolectric
 * starts no activity on its own. It resolves the launcher activity of the app's package and opens
 * it. For the chosen number of seconds it then advances the main looper in 100 ms steps, opens
 * each newly started activity on top, destroys finished ones, and returns to the one below when
 * the top finishes. At the end it draws the top window's decor view into a bitmap and writes it as
 * a PNG named after that activity's class.
 */
package polaris.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in Robolectric as a launcher would and saves a PNG of the
 * window on top. Not part of the test count: surefire's default patterns skip this name; run it with
 * {@code mvn -q test -Dtest=StartApp} (options -Dstart.seconds=N, -Dstart.qualifiers=..., -Dstart.out=DIR).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String q = System.getProperty("start.qualifiers", "");
        // Qualifiers are set before the application and its first activity are used, so resources
        // resolve under them.
        if (!q.isEmpty()) RuntimeEnvironment.setQualifiers(q);
        long seconds = Long.parseLong(System.getProperty("start.seconds", "5"));
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Restricting the intent to the app's package finds only its own launcher activities, and
        // the first match is taken.
        ResolveInfo ri = found.get(0);
        main.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        // These are the flags a launcher adds, so the first activity sees a launch into a new
        // task.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        long t0 = SystemClock.uptimeMillis();
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        stack.add(open(main, t0));
        // Defaults to 5 seconds of the Robolectric clock, which moves only through idleFor, not
        // wall time.
        while (SystemClock.uptimeMillis() < t0 + seconds * 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Each start is handled in order: the current top is paused, the new activity is set
            // up, and only then is the old top stopped, so the new window is up before the old one
            // stops.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                top.pause();
                stack.add(open(next, t0));
                top.stop();
            }
            // Walks down from size - 2 so that removing an entry does not shift the indices still
            // to visit; the top is handled separately below.
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (!stack.get(i).get().isFinishing()) continue;
                System.out.println("[start] t=" + (SystemClock.uptimeMillis() - t0) + " ms finished " + stack.get(i).get().getClass().getName());
                stack.remove(i).destroy();
            }
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            // A finished top is popped only when another activity remains, so the stack is never
            // empty; the one below then goes through restart, start and resume, as when returning
            // to it.
            if (top.get().isFinishing() && stack.size() > 1) {
                top.pause().stop().destroy();
                stack.remove(stack.size() - 1);
                stack.get(stack.size() - 1).restart().start().resume();
            }
        }
        Activity top = stack.get(stack.size() - 1).get();
        // Runs pending layout and drawing so the decor view has its size before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = top.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a zero
        // width or height for a window that was never laid out.
        Bitmap bm = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bm));
        File dir = new File(System.getProperty("start.out", "target/start"));
        // Creates the output directory if needed; the result is not checked, and a failure shows
        // up when the file is opened.
        dir.mkdirs();
        File png = new File(dir, top.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] top activity: " + top.getClass().getName() + ", " + bm.getWidth() + "x" + bm.getHeight()
                + " px -> " + png.getPath());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Intent intent, long t0) throws Exception {
        // Intents the app starts may name no component, so the package manager resolves them; the
        // class is then loaded by name to build a controller of the right type.
        ComponentName cn = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        System.out.println("[start] t=" + (SystemClock.uptimeMillis() - t0) + " ms opened " + cn.getClassName() + " (" + intent + ")");
        return Robolectric.buildActivity(cls, intent).setup();
    }
}
