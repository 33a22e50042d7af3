/*
 * Shared helpers for the other launcher tests: installApp registers launchable apps in
 * Robolectric's package manager with rising install times, connectNetwork switches the active
 * network, and settle pumps the main looper for a real-time span. The start test combines them
 * into one full run. It starts a BackendServer, installs four apps, stores a location and builds
 * Launcher. It then waits for the weather rotation and prints the visible text tree found by a
 * depth-first walk. Finally it draws the decor view into a bitmap.
 */
package com.garteza.shuidiui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.garteza.backend.BackendServer;
import com.garteza.common.PrefUtil;
import com.garteza.shuidiui.view.LiteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of a run: Robolectric stands in for Android, builds the real LauncherApplication
 * and Launcher from the manifest on a TV screen with a few apps installed and a network connected,
 * prints what the screen shows and saves it as target/launcher.png. Run: mvn -q test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = LauncherStart.RealViewAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    /** Robolectric's own ViewAnimator shadow keeps the shown child apart from the real one, so the
     *  real ViewSwitcher.getNextView always gave child 1; this one lets the real ViewAnimator run. */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    /** Install times rise strictly, so apps installed one after another keep their order. */
    private static long lastInstallTime = System.currentTimeMillis();

    /**
     * One ApplicationInfo is shared by the package and its single activity, named by the package
     * plus ".Main". The system argument only sets FLAG_SYSTEM. The MAIN/LAUNCHER filter makes the
     * activity appear when launchable apps are queried.
     */
    public static void installApp(String pkg, String label, boolean system) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".Main";
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = pi.applicationInfo;
        // Exported, so other apps such as the launcher may start it.
        ai.exported = true;
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        shadowOf(ctx.getPackageManager()).addOrUpdateActivity(ai);
        // The pre-increment keeps times strictly rising even for installs in the same millisecond,
        // for example start+1, then start+2.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(pkg).firstInstallTime = ++lastInstallTime;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, ai.name), filter);
        } catch (Exception e) {
            // The shadow method declares a checked exception; wrapping it spares every caller a
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static void connectNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // null means offline. The connected case reports ethernet, subtype 0, available, state
        // CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper while background threads (OkHttp, the app loader) finish their work. */
    public static void settle(int millis) {
        // The loop runs at least once, so even settle(0) idles and sleeps once.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // On interrupt it returns at once and skips the final idle.
                return;
            }
        } while (System.currentTimeMillis() < end);
        // A final pass runs callbacks that background threads posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View v, StringBuilder out) {
        // Hidden views and everything under them are left out.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A titled tile prints as its title in brackets; any other TextView with text prints
        // followed by " | ".
        if (v instanceof LiteView && ((LiteView) v).getTitle() != null) {
            out.append("[").append(((LiteView) v).getTitle()).append("] ");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        }
        // The walk does not go into a tile's children; its title stands for them.
        if (v instanceof ViewGroup && !(v instanceof LiteView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer();
        server.start();
        try {
            installApp("com.example.video", "Video", false);
            installApp("com.example.music", "Music", false);
            installApp("com.example.browser", "Browser", false);
            installApp("com.example.tvsettings", "System Settings", true);
            connectNetwork(true);
            // The location a user chose earlier in settings, so that the weather shows.
            PrefUtil.put("common_area_coun_id", "101210101");
            PrefUtil.put("cur_location", "浙江·杭州");
            // The location is stored before the build, so the first onCreate already reads it.
            Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
            // The weather texts rotate every 5 s; the second second lets their animation end.
            settle(6000);
            // Advances the looper clock by a further second of virtual time, beyond the real-time
            // wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = launcher.getWindow().getDecorView();
            StringBuilder out = new StringBuilder();
            print(root, out);
            System.out.println("Screen: " + out);
            // The bitmap has the decor view's laid-out size; native graphics mode makes draw put
            // real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream needs the target directory to exist already.
            try (FileOutputStream png = new FileOutputStream("target/launcher.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Saved target/launcher.png (" + root.getWidth() + "x" + root.getHeight() + ")");
        } finally {
            // The server is stopped even when rendering or saving throws.
            server.stop();
        }
    }
}
