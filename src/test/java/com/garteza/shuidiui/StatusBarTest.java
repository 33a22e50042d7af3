/*
 * Drives the launcher's top status bar and the home tiles' key handling on a box whose brand is
 * set to TCL. setUp installs an app, leaves the network disconnected, registers one mounted and
 * one unmounted USB volume, sets the page mode to 295 and starts the Launcher, so every test
 * begins with the bar closed. Tests reach into StatusBarController, VolumeManager and the static
 * fields of DimensionUtils and VendorAppLauncher. Those tests restore or reset what they change,
 * because these values outlive a single activity. Time is advanced by idling the main looper.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.storage.IMountService;
import android.os.storage.IStorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garteza.common.PrefUtil;
import com.garteza.shuidiui.bean.SelectAppInfo;
import com.garteza.shuidiui.statusbar.StatusBarController;
import com.garteza.shuidiui.utils.DimensionUtils;
import com.garteza.shuidiui.utils.VendorAppLauncher;
import com.garteza.shuidiui.view.LiteView;
import com.garteza.storage.VolumeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The status bar (issue 4), its network icon, its USB badge (issue 6) and the tiles' edit-mode keys, on a TCL box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StatusBarTest {
    /**
     * Kept so that tearDown can pause, stop and destroy the launcher after every test.
     */
    private ActivityController<Launcher> controller;
    private Launcher launcher;
    /**
     * Strings posted on the default EventBus while this test is registered; only editModeKeys
     * registers.
     */
    private final List<String> posted = new ArrayList<>();

    @Before
    public void setUp() {
        // Set before the launcher starts; the tests below expect the TCL packages and the TCL TV
        // activity from the bar items.
        ShadowBuild.setBrand("TCL");
        LauncherStart.installApp("com.example.video", "Video", false);
        LauncherStart.connectNetwork(false);
        volume("/mnt/usb/sda1", Environment.MEDIA_MOUNTED);
        volume("/mnt/usb/sdb1", Environment.MEDIA_UNMOUNTED);
        // The field is static, so it is reset here before every test; 295 is also the mode that
        // edit mode returns to.
        DimensionUtils.appPageMode = 295;
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        // Lets the launcher's startup work on the main looper run before a test touches it.
        idle(300);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    @Subscribe
    public void onEvent(String event) {
        posted.add(event);
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ShadowStorageManager storage() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class));
    }

    /**
     * Builds a volume whose path, directory and description are all the given path, owned by the
     * current user and in the given state.
     */
    private static StorageVolume usb(String path, String state) {
        return new StorageVolumeBuilder(path, new File(path), path, UserHandle.CURRENT, state).build();
    }

    private static void volume(String path, String state) {
        storage().addStorageVolume(usb(path, state));
    }

    private <T extends View> T view(int id) {
        return launcher.findViewById(id);
    }

    /**
     * Sends only a key-down event through the whole activity, the way a D-pad press reaches the
     * focused view.
     */
    private void press(int code) {
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /**
     * Focuses v first so the key is routed to it, and returns whether v's handling consumed the
     * event.
     */
    private static boolean key(View v, int action, int code) {
        v.requestFocus();
        return v.dispatchKeyEvent(new KeyEvent(action, code));
    }

    /** The bar is up: shown, visible, and the TV item has focus. Then D-pad down closes it. */
    private void assertBarShownThenClose() {
        // Idles 400 ms before checking and again after the down key, giving the bar time to open
        // and close.
        idle(400);
        assertTrue(StatusBarController.getInstance().isBarShown());
        assertEquals(View.VISIBLE, view(R.id.top_bar).getVisibility());
        assertTrue(view(R.id.status_bar_top_tv).isFocused());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        idle(400);
        assertFalse(StatusBarController.getInstance().isBarShown());
        assertEquals(View.GONE, view(R.id.top_bar).getVisibility());
    }

    @Test
    public void barShowsOnUpKeyOnTopRowHoverOnStripAndSwipeDown() {
        // Up on a top-row tile opens the bar; after the bar closes, focus is back on that same
        // tile.
        view(R.id.home_page_app1).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertBarShownThenClose();
        assertTrue(view(R.id.home_page_app1).isFocused());

        // A mouse hover at (5, 5), inside the top strip, also opens the bar.
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 5, 5, 0);
        hover.setSource(InputDevice.SOURCE_MOUSE);
        launcher.dispatchGenericMotionEvent(hover);
        assertBarShownThenClose();

        // A touch that moves from y 100 down to y 500 within 50 ms is a downward swipe, the third
        // way to open the bar.
        launcher.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 100, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 40, 500, 0));
        assertBarShownThenClose();
    }

    /**
     * Clicks the view and returns the next activity the launcher was asked to start, or null if
     * there is none.
     */
    private Intent click(int id) {
        view(id).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void barItemsLaunchVendorAppsChosenAppAndSettings() {
        // Once these TCL packages are installed, the net and multimedia items open them.
        LauncherStart.installApp("com.tcl.settings", "Settings", true);
        LauncherStart.installApp("com.tcl.fileexplorer", "Files", true);
        // Opens the bar directly, without any key.
        StatusBarController.getInstance().show(null);
        idle(400);
        assertEquals("com.tcl.settings", click(R.id.status_bar_top_net).getComponent().getPackageName());
        assertEquals("com.tcl.fileexplorer", click(R.id.status_bar_top_multimedia).getComponent().getPackageName());
        // With no chosen app, the TV item targets the TCL TV activity class by name.
        assertEquals("com.tcl.tv.TVActivity", click(R.id.status_bar_top_tv).getComponent().getClassName());

        // Menu on the TV item (no TV app installed) shows its button; clicking it opens the chooser.
        press(KeyEvent.KEYCODE_MENU);
        LiteView tv = view(R.id.status_bar_top_tv);
        assertTrue(tv.isActionButtonVisible());
        Intent choose = click(R.id.status_bar_top_tv);
        assertEquals(StartIntentSelectActivity.class.getName(), choose.getComponent().getClassName());
        StartIntentSelectActivity chooser = Robolectric.buildActivity(StartIntentSelectActivity.class, choose).setup().get();
        ListView list = chooser.findViewById(R.id.listviewApp);
        int pos = 0;
        // Finds the list position of com.example.video; the loop has no bound, so the app must be
        // in the chooser's list.
        while (!"com.example.video".equals(((SelectAppInfo) list.getAdapter().getItem(pos)).pkgName)) {
            pos++;
        }
        // The item view comes from the adapter, so the click runs through the list's item-click
        // listener.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        assertTrue(chooser.isFinishing());
        // The choice is stored as the package name, an @, then the activity class.
        assertEquals("com.example.video@com.example.video.Main", PrefUtil.get("tv_item", "NA"));

        // Back on the launcher the button is closed, and a click starts the chosen app.
        idle(100);
        assertFalse(tv.isActionButtonVisible());
        assertEquals("com.example.video.Main", click(R.id.status_bar_top_tv).getComponent().getClassName());

        assertEquals(MainSettingActivity.class.getName(), click(R.id.status_bar_top_setting).getComponent().getClassName());
        // Starting settings also closes the bar.
        idle(400);
        assertFalse(StatusBarController.getInstance().isBarShown());
    }

    @Test
    public void usbItemOnBoxWithLiveTvButNoMediaCenterHints() {
        // vendor is static, so its old value is saved here and restored in finally even when the
        // assertion fails.
        String was = ReflectionHelpers.getStaticField(VendorAppLauncher.class, "vendor");
        ReflectionHelpers.setStaticField(VendorAppLauncher.class, "vendor", "HISENSE");
        try {
            LauncherStart.installApp("com.jamdeo.tv.livetv", "Live TV", true);
            // Robolectric now throws for intents that no installed activity resolves, so the
            // missing media center ends in the hint toast instead of a silently recorded intent.
            shadowOf(launcher.getApplication()).checkActivities(true);
            view(R.id.status_bar_top_multimedia).performClick();
            assertEquals("按下菜单键自定义", ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(VendorAppLauncher.class, "vendor", was);
        }
    }

    /**
     * Replaces the active network, sends the connectivity broadcast and idles 100 ms so the
     * launcher can redraw its icons.
     */
    private void broadcastConnectivity(NetworkInfo info) {
        shadowOf(launcher.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        launcher.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
    }

    /**
     * Compares the resource ids of the strip icon and of the net item's picture against the
     * expected ones.
     */
    private void assertNetIcons(int strip, int item) {
        ImageView stripIcon = view(R.id.statusbar_item_net_img);
        assertEquals(strip, shadowOf(stripIcon.getDrawable()).getCreatedFromResId());
        LiteView net = view(R.id.status_bar_top_net);
        assertEquals(item, shadowOf(net.getPicView().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void networkIconFollowsEthernetAndWifi() {
        assertNetIcons(R.mipmap.status_eth_disconnect, R.mipmap.toolbar_eth_disconnect);
        broadcastConnectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertNetIcons(R.mipmap.status_eth_connect, R.mipmap.toolbar_eth_connect);

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // A BSSID and an SSID make the Wi-Fi look associated. At a signal of 100 percent, the
        // strip shows status_wifi_level3 and the bar item shows wifi_level_4.
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setSSID("home");
        shadowOf(launcher.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        ShadowWifiManager.setSignalLevelInPercent(1f);
        NetworkInfo wifiNet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        broadcastConnectivity(wifiNet);
        assertNetIcons(R.mipmap.status_wifi_level3, R.mipmap.wifi_level_4);

        // Associated with no access point: Wi-Fi is up but unreachable.
        shadowOf(launcher.getSystemService(WifiManager.class)).setConnectionInfo(ShadowWifiInfo.newInstance());
        broadcastConnectivity(wifiNet);
        assertNetIcons(R.mipmap.status_wifi_unreachable, R.mipmap.toolbar_wifi_unreachable);

        // With no active network, both icons fall back to ethernet-disconnected, as at the start.
        broadcastConnectivity(null);
        assertNetIcons(R.mipmap.status_eth_disconnect, R.mipmap.toolbar_eth_disconnect);
    }

    /**
     * Calls onStorageStateChanged on every listener in the storage manager's mDelegates list, as a
     * real state change would, then idles so the badge can update.
     */
    private void storageEvent(String path, String from, String to) throws Exception {
        List<?> listeners = ReflectionHelpers.getField(launcher.getSystemService(StorageManager.class), "mDelegates");
        for (Object listener : listeners) {
            ((IStorageEventListener) listener).onStorageStateChanged(path, from, to);
        }
        idle(100);
    }

    @Test
    public void usbBadgeCountsMountedVolumesAndFollowsChanges() throws Exception {
        // The badge is the multimedia item's second child. setUp mounted one volume of two, so it
        // reads 1.
        TextView badge = (TextView) ((LiteView) view(R.id.status_bar_top_multimedia)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // The count comes from the current volume list, not from the event itself. Both volumes
        // are now mounted, so after the event the badge reads 2.
        storage().resetStorageVolumeList();
        volume("/mnt/usb/sda1", Environment.MEDIA_MOUNTED);
        volume("/mnt/usb/sdb1", Environment.MEDIA_MOUNTED);
        storageEvent("/mnt/usb/sdb1", Environment.MEDIA_UNMOUNTED, Environment.MEDIA_MOUNTED);
        assertEquals("2", badge.getText().toString());

        storage().resetStorageVolumeList();
        // With an empty list, the badge is hidden rather than showing 0.
        storageEvent("/mnt/usb/sda1", Environment.MEDIA_MOUNTED, Environment.MEDIA_REMOVED);
        assertEquals(View.GONE, badge.getVisibility());

        // An older box answers through the mount service; a volume whose state it fails to give is not counted.
        VolumeManager volumes = VolumeManager.getInstance(launcher);
        // With storageManager cleared, the count comes from mountService. Both volumes are listed,
        // but the state query for sdb1 throws, so only sda1 counts and the badge reads 1.
        ReflectionHelpers.setField(volumes, "storageManager", null);
        ReflectionHelpers.setField(volumes, "mountService", new IMountService() {
            public StorageVolume[] getVolumeList() {
                return new StorageVolume[] {usb("/mnt/usb/sda1", Environment.MEDIA_MOUNTED), usb("/mnt/usb/sdb1", Environment.MEDIA_MOUNTED)};
            }

            public String getVolumeState(String path) throws RemoteException {
                if (path.endsWith("sdb1")) throw new RemoteException();
                return Environment.MEDIA_MOUNTED;
            }
        });
        try {
            storageEvent("/mnt/usb/sda1", Environment.MEDIA_REMOVED, Environment.MEDIA_MOUNTED);
            assertEquals("1", badge.getText().toString());
        } finally {
            // Clearing the singleton means the next getInstance builds a new VolumeManager instead
            // of returning this patched one.
            ReflectionHelpers.setStaticField(VolumeManager.class, "instance", null);
        }
    }

    @Test
    public void editModeKeys() {
        EventBus.getDefault().register(this);
        LiteView corner = view(R.id.home_page_app0); // top row and first column (tags C and A)
        LiteView bottom = view(R.id.home_page_app2); // bottom row (tag D)
        View bar = view(R.id.top_bar);
        int down = KeyEvent.ACTION_DOWN;

        // 296, picking an app for a home slot: no bar and no leaving the grid; menu or back (even on key up) ends it.
        DimensionUtils.appPageMode = 296;
        // In 296, both moves off the corner tile are consumed, and up does not open the bar.
        assertTrue(key(corner, down, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(key(corner, down, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.GONE, bar.getVisibility());
        // Back on key up ends 296: the mode returns to 295 and app_page_exit_edit_model is posted.
        assertTrue(key(bottom, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(295, DimensionUtils.appPageMode);
        assertEquals("[app_page_exit_edit_model]", posted.toString());

        // 297, system apps: back on key down only, and only with no button showing, returns to 295.
        DimensionUtils.appPageMode = 297;
        assertTrue(key(corner, down, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(key(corner, down, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.GONE, bar.getVisibility());
        // A key-up back is not handled in 297.
        assertFalse(key(bottom, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        bottom.showActionButton();
        // With a button showing, back only closes the button and the mode stays 297; the second
        // back exits to 295.
        assertTrue(key(bottom, down, KeyEvent.KEYCODE_BACK));
        assertFalse(bottom.isActionButtonVisible());
        assertEquals(297, DimensionUtils.appPageMode);
        assertTrue(key(bottom, down, KeyEvent.KEYCODE_BACK));
        assertEquals(295, DimensionUtils.appPageMode);
        assertEquals("[app_page_exit_edit_model, app_page_back_to_normal]", posted.toString());

        // 295: down on the bottom row stays; menu toggles the button, which swallows moves; back without it passes.
        assertTrue(key(bottom, down, KeyEvent.KEYCODE_DPAD_DOWN));
        // In 295, left from the first column is not consumed.
        assertFalse(key(corner, down, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(key(bottom, down, KeyEvent.KEYCODE_MENU));
        assertTrue(bottom.isActionButtonVisible());
        // While the button shows, even a key-up move is consumed.
        assertTrue(key(bottom, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(key(bottom, down, KeyEvent.KEYCODE_MENU));
        assertFalse(bottom.isActionButtonVisible());
        // In 295, back with no button showing is left unhandled.
        assertFalse(key(bottom, down, KeyEvent.KEYCODE_BACK));
        // While the tile waits for its app, menu only says it is loading.
        bottom.showWaitState();
        assertTrue(key(bottom, down, KeyEvent.KEYCODE_MENU));
        assertFalse(bottom.isActionButtonVisible());
        assertEquals(launcher.getString(R.string.app_loading), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());
        // Up on the top row still opens the bar after the wait state.
        assertTrue(key(corner, down, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
