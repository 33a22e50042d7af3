/*
 * Robolectric tests that start the Launcher on a 1280x720 landscape screen with three installed
 * apps. They drive the app grid with clicks, keys, touch swipes, mouse wheel events and package
 * broadcasts, and check tile titles, focus, page dots, preferences and toasts. setUp installs the
 * packages with fixed first-install times, reports no network, starts the activity and waits.
 * Every input helper ends by advancing the main looper, so posted work runs before the next
 * assertion. The NoRoot shadow forces the no-root path, and some tests reach private members by
 * reflection.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garteza.common.PrefUtil;
import com.garteza.common.ShellCommands;
import com.garteza.shuidiui.apppage.PageManager;
import com.garteza.shuidiui.launcher.AppBlacklist;
import com.garteza.shuidiui.launcher.AppLoader;
import com.garteza.shuidiui.statusbar.StatusBarController;
import com.garteza.shuidiui.utils.DimensionUtils;
import com.garteza.shuidiui.view.LiteView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Issue 4's app page jobs: the installed apps as tiles, start, uninstall, system apps, home slot replacing, paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = AppPageTest.NoRoot.class, instrumentedPackages = "com.garteza.common")
public class AppPageTest {
    /** The host may have su; the device under test has no root, so installs go through adb or the system installer. */
    @Implements(ShellCommands.class)
    public static class NoRoot {
        @Implementation
        public static boolean isRootAvailable() {
            return false;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Launcher> controller;
    private Launcher launcher;
    private ViewGroup grid;

    /**
     * Installs through the shared LauncherStart helper, then sets firstInstallTime in the shadow
     * package manager; the rising times the tests give match the tile order they expect.
     */
    private static void install(String pkg, String label, boolean system, long time) {
        LauncherStart.installApp(pkg, label, system);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).firstInstallTime = time;
    }

    @Before
    public void setUp() {
        DimensionUtils.appPageMode = 295;
        install("com.example.video", "Video", false, 1000);
        install("com.example.music", "Music", false, 2000);
        // A system app: it stays off the main grid and shows only behind the first tile, as
        // builtinTileShowsSystemAppsAndBackReturns checks.
        install("com.example.tvsettings", "System Settings", true, 3000);
        LauncherStart.connectNetwork(false);
        // The window is given focus so that key events and focus moves behave as they would on a
        // device.
        controller = Robolectric.buildActivity(Launcher.class).setup().windowFocusChanged(true);
        launcher = controller.get();
        grid = launcher.findViewById(R.id.app_list_container);
        // Waits 1000 ms through LauncherStart.settle so the grid has been filled before any test
        // reads it.
        LauncherStart.settle(1000);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Settles first, then moves the main looper's clock forward by millis, so delayed posts such
     * as focus moves and page changes run.
     */
    private static void run(int millis) {
        LauncherStart.settle(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Down and up both go through the view root, as real key input does, so the activity's key
     * handling and focus search both run; the 400 ms wait then lets the result finish.
     */
    private void press(int key) {
        launcher.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        launcher.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        run(400);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every grid child is cast to LiteView; a child of any other type would throw a
            // ClassCastException.
            out.add(((LiteView) grid.getChildAt(i)).getTitle());
        }
        return out;
    }

    private LiteView tile(String title) {
        // A title that is absent gives index -1, getChildAt returns null, and the caller then
        // fails with a NullPointerException.
        return (LiteView) grid.getChildAt(titles().indexOf(title));
    }

    private void broadcast(String action, String pkg, boolean replacing) {
        // The receiver reads the package from the package: URI; EXTRA_REPLACING marks the add and
        // remove halves of an update.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing));
        LauncherStart.settle(500);
    }

    private int page() {
        View dot = launcher.findViewById(R.id.page_dot_2);
        // A dot is current when its background was built from R.mipmap.current_page. The other dot
        // must then be unselected and PageManager must agree, so any mismatch fails inside this
        // helper.
        boolean second = shadowOf(dot.getBackground()).getCreatedFromResId() == R.mipmap.current_page;
        View other = launcher.findViewById(second ? R.id.page_dot_1 : R.id.page_dot_2);
        assertEquals(R.mipmap.unselect_page, shadowOf(other.getBackground()).getCreatedFromResId());
        assertEquals(second ? 1 : 0, PageManager.getInstance().getCurrentPage());
        return second ? 1 : 0;
    }

    @Test
    public void listsLauncherAppsAndFollowsPackageBroadcasts() {
        // The switch tile comes first, then the user apps in install order; the system app is not
        // listed here.
        assertEquals(Arrays.asList("内置应用", "Video", "Music"), titles());
        assertTrue(((LiteView) grid.getChildAt(0)).isSwitchView);

        install("com.example.news", "News", false, 4000);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.news", false);
        assertEquals(Arrays.asList("内置应用", "Video", "Music", "News"), titles());

        // The package is removed before the broadcast, as on a device where the package is already
        // gone when the broadcast arrives.
        shadowOf(app.getPackageManager()).removePackage("com.example.video");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.video", false);
        assertEquals(Arrays.asList("内置应用", "Music", "News"), titles());
    }

    @Test
    public void clickStartsAppAndMenuUninstalls() {
        tile("Video").performClick();
        // The started class name is the package name plus .Main, the activity that
        // LauncherStart.installApp registers for each app.
        assertEquals("com.example.video.Main", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        tile("Video").requestFocus();
        // MENU opens the tile's menu, and CENTER picks its focused entry, which here starts the
        // system uninstaller.
        press(KeyEvent.KEYCODE_MENU);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.video", uninstall.getDataString());
    }

    @Test
    public void builtinTileShowsSystemAppsAndBackReturns() {
        // A wheel step of -1 moves to the app page and focuses its first tile, the folder, which
        // CENTER then opens.
        wheel(-1);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("System Settings"), titles());
        assertTrue(grid.getChildAt(0).hasFocus());
        // BACK inside the folder returns to the list of user apps.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList("内置应用", "Video", "Music"), titles());
        // The app page is still reachable with its new first tile.
        press(KeyEvent.KEYCODE_BACK);
        wheel(-1);
        assertTrue(grid.getChildAt(0).hasFocus());
    }

    @Test
    public void replacesHomeTileWithChosenApp() {
        // This slot's choice is stored under the pref key app1p, which is read below.
        LiteView slot = launcher.findViewById(R.id.home_page_app1);
        slot.requestFocus();
        press(KeyEvent.KEYCODE_MENU);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // MENU on a home slot offers to replace it, and choosing that opens the app page, shown as
        // page 1, to pick from.
        assertEquals(1, page());
        grid.getChildAt(0).performClick();
        // Clicking the folder tile only raises a toast, and the pick goes on with Video.
        assertEquals("文件夹不能被添加", ShadowToast.getTextOfLatestToast());
        tile("Video").performClick();
        run(400);
        // Picking an app stores its package under app1p, retitles the slot and returns to page 0.
        assertEquals("com.example.video", PrefUtil.get("app1p", "NA"));
        assertEquals("Video", slot.getTitle());
        assertEquals(0, page());

        launcher.findViewById(R.id.home_page_app2).requestFocus();
        press(KeyEvent.KEYCODE_MENU);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        tile("Video").performClick();
        // An app already on a home slot is refused with a toast, and app2p stays at its default.
        assertEquals("首页已经存在该应用，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("NA", PrefUtil.get("app2p", "NA"));
    }

    private void swipe(float fromX, float fromY, float toX, float toY) {
        // A down and an up 400 pixels apart and 100 ms later, with no moves between them: leftward
        // goes to the app page, rightward comes back.
        launcher.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, toY, 0));
        run(400);
    }

    private void wheel(float v) {
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        // Mouse tool type and SOURCE_MOUSE make this a wheel event delivered through
        // dispatchGenericMotionEvent; the pointer at 1200,700 lies inside the 1280x720 screen.
        pp.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        pc.x = 1200;
        pc.y = 700;
        // A negative VSCROLL scrolls down, which the tests use to reach the app page; a positive
        // one goes back.
        pc.setAxisValue(MotionEvent.AXIS_VSCROLL, v);
        launcher.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, new MotionEvent.PointerProperties[]{pp},
                new MotionEvent.PointerCoords[]{pc}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        run(400);
    }

    @Test
    public void pageNavigationMovesFocusAndDots() {
        // From home_page_app4, DPAD_RIGHT leaves the home page and lands on the first grid tile.
        launcher.findViewById(R.id.home_page_app4).requestFocus();
        run(400);
        assertEquals(0, page());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(grid.getChildAt(0).hasFocus());
        assertEquals(1, page());
        press(KeyEvent.KEYCODE_BACK);
        // BACK from the app page puts focus on home_page_app0, not on the slot it came from.
        assertTrue(launcher.findViewById(R.id.home_page_app0).hasFocus());
        assertEquals(0, page());

        swipe(1200, 700, 800, 700);
        assertEquals(1, page());
        swipe(800, 700, 1200, 700);
        assertEquals(0, page());
        wheel(-1);
        assertEquals(1, page());
        wheel(1);
        assertEquals(0, page());

        wheel(-1);
        // UP from the grid opens the status bar; the first BACK only closes it and leaves the app
        // page showing, and a second BACK goes home.
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(StatusBarController.getInstance().isBarShown());
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(StatusBarController.getInstance().isBarShown());
        assertEquals(1, page());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(0, page());
    }

    @Test
    public void loaderTurnsPackageActionsIntoUpdates() {
        install("com.example.news", "News", false, 4000);
        // ADDED and REMOVED with EXTRA_REPLACING set form an update; a CHANGED broadcast for
        // Music, or for a package that was never installed, must add no tile.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.news", true);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.video", true);
        broadcast(Intent.ACTION_PACKAGE_CHANGED, "com.example.music", false);
        broadcast(Intent.ACTION_PACKAGE_CHANGED, "com.example.gone", false);
        // An update adds the activities not yet listed: News here, nothing again for Music.
        assertEquals(Arrays.asList("内置应用", "Video", "Music", "News"), titles());

        PackageManager pm = app.getPackageManager();
        // A disabled app leaves the grid on its CHANGED broadcast, while the enabled one stays.
        pm.setApplicationEnabledSetting("com.example.video", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        broadcast(Intent.ACTION_PACKAGE_CHANGED, "com.example.video", false);
        pm.setApplicationEnabledSetting("com.example.news", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        broadcast(Intent.ACTION_PACKAGE_CHANGED, "com.example.news", false);
        assertEquals(Arrays.asList("内置应用", "Music", "News"), titles());
    }

    @Test
    public void addedAppsReachTheirListOnceEach() {
        // A system package added later goes to the folder list, not to the main grid.
        install("com.example.store", "Store", true, 4000);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.store", false);
        assertEquals(Arrays.asList("内置应用", "Video", "Music"), titles());
        install("com.example.news", "News", false, 5000);
        install("com.example.radio", "Radio", false, 6000);
        // Two broadcasts before the loader gets to either.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.news")));
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.radio", false);
        // Each app appears exactly once and in install order, News before Radio.
        assertEquals(Arrays.asList("内置应用", "Video", "Music", "News", "Radio"), titles());
        wheel(-1);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The folder lists system apps by install time: 3000 for System Settings, then 4000 for
        // Store.
        assertEquals(Arrays.asList("System Settings", "Store"), titles());
    }

    @Test
    public void reloadsQueuedTogetherLeaveOneTileEach() throws Exception {
        // loaderHandler is a private static field, so it is read by reflection with get(null).
        Field handler = AppLoader.class.getDeclaredField("loaderHandler");
        handler.setAccessible(true);
        // The posted task blocks the loader thread on the latch, so both reloadApps calls queue up
        // behind it.
        CountDownLatch hold = new CountDownLatch(1);
        ((Handler) handler.get(null)).post(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        AppLoader loader = ((LauncherApplication) app).packageReceiver;
        loader.reloadApps();
        loader.reloadApps();
        // Releasing the latch lets the two queued reloads run one after the other.
        hold.countDown();
        LauncherStart.settle(500);
        // A count above four would mean the second reload added to the list instead of replacing
        // it.
        assertEquals(4, loader.apps.size());
        assertEquals(Arrays.asList("内置应用", "Video", "Music"), titles());
    }

    @Test
    public void addedPackageKeepsBlacklistedActivitiesOut() {
        install("com.example.news", "News", false, 4000);
        // The launcher's own package is added first; its activities are kept out, so only News
        // becomes a new tile.
        broadcast(Intent.ACTION_PACKAGE_ADDED, app.getPackageName(), false);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.news", false);
        assertEquals(Arrays.asList("内置应用", "Video", "Music", "News"), titles());
    }

    @Test
    public void borderTagsFollowGridPosition() {
        // Five more apps make eight grid tiles in all.
        for (int i = 0; i < 5; i++) {
            install("com.example.app" + i, "App" + i, false, 5000 + i);
            broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.app" + i, false);
        }
        // The seven tiles left after the removal carry exactly the first seven codes of the
        // eight-tile grid, so the tags follow the position, not the app.
        assertEquals("AC A AD C - D C -", sets());
        shadowOf(app.getPackageManager()).removePackage("com.example.video");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.video", false);
        assertEquals("AC A AD C - D C", sets());
    }

    /**
     * One code per tile: the letters A to D for each border tag set the tile has, or - when it has
     * none, joined by spaces.
     */
    private String sets() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            LiteView v = (LiteView) grid.getChildAt(i);
            String s = (v.isBorderTagSetA() ? "A" : "") + (v.isBorderTagSetB() ? "B" : "") + (v.isBorderTagSetC() ? "C" : "") + (v.isBorderTagSetD() ? "D" : "");
            out.append(i > 0 ? " " : "").append(s.isEmpty() ? "-" : s);
        }
        return out.toString();
    }

    @Test
    public void blacklistFileDropsComments() throws Exception {
        File file = File.createTempFile("blacklist", ".dat");
        // One line with a # suffix, one comment line and one plain line; the result keeps b.Main
        // without its suffix, drops the comment and lists a.Main first even though b.Main is
        // written first.
        Files.write(file.toPath(), "b.Main#old\n#comment\na.Main\n".getBytes());
        Method read = AppBlacklist.class.getDeclaredMethod("readAppList", String.class);
        read.setAccessible(true);
        AppBlacklist blacklist = new AppBlacklist(app);
        assertEquals(Arrays.asList("a.Main", "b.Main"), read.invoke(blacklist, file.getPath()));
        // A missing file gives an empty list instead of an exception.
        assertEquals(Arrays.asList(), read.invoke(blacklist, file.getPath() + ".missing"));
    }
}
