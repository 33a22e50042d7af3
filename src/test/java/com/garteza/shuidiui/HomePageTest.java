/*
 * Exercises the five home tiles against a BackendServer. Setup installs two apps, gives Cinema an
 * icon, places Cinema on the first tile and starts the launcher offline. Each test brings the
 * network up through a connectivity broadcast and reads the tiles back as one title string.
 * oddBackend points the app at a small HttpServer that serves chosen recommendation answers, and
 * recreate rebuilds the activity so that it fetches again. Because requests and loading run off
 * the main thread, every step ends with LauncherStart.settle.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.garteza.backend.BackendServer;
import com.garteza.common.PrefUtil;
import com.garteza.shuidiui.statusbar.NetworkMonitor;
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

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

/** Issue 6: the home page's recommendations from the server and the refreshable last tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomePageTest {
    private final BackendServer server = new BackendServer();
    /**
     * A single down event, reused for every D-pad press.
     */
    private static final KeyEvent DOWN = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
    /**
     * A distinct drawable, so the test can check that tile 0 shows this exact object.
     */
    private final Drawable icon = new ColorDrawable(0xff123456);
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        // A fresh process: no network seen yet.
        NetworkMonitor.dataLoaded = false;
        server.start();
        LauncherStart.installApp("org.example.cinema", "Cinema", false);
        LauncherStart.installApp("org.example.karaoke", "Karaoke", false);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The same resource id goes into the app info here and into the drawable resolution on the
        // next line, so the icon lookup yields the test's drawable.
        shadowOf(pm).getInternalMutablePackageInfo("org.example.cinema").applicationInfo.icon = 7;
        shadowOf(pm).addDrawableResolution("org.example.cinema", 7, icon);
        // The user placed Cinema on the first tile.
        PrefUtil.put("app0p", "org.example.cinema");
        // The launcher starts offline, so no recommendation request happens before networkComesUp.
        LauncherStart.connectNetwork(false);
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        LauncherStart.settle(1000);
    }

    @After
    public void tearDown() {
        // Mirrors the lifecycle order on the way down.
        controller.pause().stop().destroy();
        server.stop();
        // Only set when a test called oddBackend.
        if (odd != null) {
            odd.stop(0);
        }
    }

    private HttpServer odd;
    private String answer;

    /** Sends the backend requests to one that answers recommendations with the text in answer, the rest with no data. */
    private void oddBackend() throws Exception {
        // Port 0 takes any free port, and backlog 0 leaves the queue length to the system.
        odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", ex -> {
            // The answer field is read when each request arrives, so a test can change it between
            // fetches; every other path gets resultCode 0 without data.
            byte[] b = (ex.getRequestURI().getPath().endsWith("getRecommendApp") ? answer : "{\"resultCode\":0}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        odd.start();
        // From here on, the app's backend requests go to this server instead of the one started in
        // setUp.
        System.setProperty("launcher.backend", "http://127.0.0.1:" + odd.getAddress().getPort());
    }

    private void recreate() {
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        // Twice the wait used in setUp, to cover the network fetch.
        LauncherStart.settle(2000);
    }

    private void networkComesUp() {
        // Sets the active network first, so the receiver that handles the broadcast finds it
        // connected.
        LauncherStart.connectNetwork(true);
        launcher.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LauncherStart.settle(2000);
    }

    private LiteView tile(int i) {
        // Relies on the five tile ids being consecutive after home_page_app0.
        return launcher.findViewById(R.id.home_page_app0 + i);
    }

    /** The five tiles' titles, each followed by "+" while its download flag (child 2) shows. */
    private String titles() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // Every title is followed by a space, so the string always ends with one.
            s.append(tile(i).getTitle()).append(tile(i).getChildAt(2).getVisibility() == View.VISIBLE ? "+ " : " ");
        }
        return s.toString();
    }

    @Test
    public void lastTileShowsRefreshTipAndDpadDownPutsAnotherUninstalledAppInIt() {
        networkComesUp();
        View tip = launcher.findViewById(R.id.refresh_tips_iv);
        tile(2).requestFocus();
        // A press on a tile other than the last neither shows the tip nor changes tile 4.
        launcher.dispatchKeyEvent(DOWN);
        assertEquals(View.INVISIBLE, tip.getVisibility());
        assertEquals("健身课", tile(4).getTitle());
        tile(4).requestFocus();
        // The tip appears only while the last tile has focus.
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Not on screen: 文件管家 and K歌厅, which is installed; then 健身课, which left the tile.
        launcher.dispatchKeyEvent(DOWN);
        assertEquals("Cinema 电视管家+ 音乐台+ 少儿乐园+ 文件管家+ ", titles());
        launcher.dispatchKeyEvent(DOWN);
        assertEquals("健身课", tile(4).getTitle());
        tile(3).requestFocus();
        // Moving focus off the last tile hides the tip again.
        assertEquals(View.INVISIBLE, tip.getVisibility());
    }

    @Test
    public void firstNetworkShowsTheServersRecommendations() {
        // Before the network comes up, no recommendation request has been made.
        assertFalse(server.requests.contains("/appstore/app/getRecommendApp"));
        networkComesUp();
        assertTrue(server.requests.contains("/appstore/app/getRecommendApp"));
        // The installed app the user placed first keeps its own label and icon; the rest carry the download flag.
        assertEquals("Cinema 电视管家+ 音乐台+ 少儿乐园+ 健身课+ ", titles());
        assertSame(icon, tile(0).getPicView().getDrawable());
        // Cleared so that the next started activity is the one from this click.
        shadowOf(launcher.getApplication()).clearNextStartedActivities();
        tile(0).performClick();
        // Clicking an installed app's tile starts that package.
        assertEquals("org.example.cinema", shadowOf(launcher.getApplication()).getNextStartedActivity().getPackage());
    }

    @Test
    public void recreatedLauncherAsksForRecommendationsAgain() {
        networkComesUp();
        recreate();
        // Each launcher instance asks once, so there are two requests after one recreate.
        assertEquals(2, server.requests.stream().filter(r -> r.equals("/appstore/app/getRecommendApp")).count());
        assertEquals("Cinema 电视管家+ 音乐台+ 少儿乐园+ 健身课+ ", titles());
    }

    @Test
    public void installedAppPlacedOnTheLastTileStaysThere() {
        // An installed app the user placed on the last tile keeps that tile, without the download
        // flag.
        PrefUtil.put("app4p", "org.example.karaoke");
        networkComesUp();
        assertEquals("Cinema 电视管家+ 音乐台+ 少儿乐园+ Karaoke ", titles());
    }

    @Test
    public void answersWithoutAListOrPackageNamesKeepTheLocalList() throws Exception {
        String local = "Cinema 音乐台+ 少儿乐园+ K歌厅 健身课+ ";
        oddBackend();
        // An answer with no data list leaves the local list.
        answer = "{\"resultCode\":0}";
        networkComesUp();
        assertEquals(local, titles());
        // A list whose entry has no package name also leaves the local list in place.
        answer = "{\"resultCode\":0,\"data\":[{\"app_name\":\"X\",\"app_sort\":-1}]}";
        // A new launcher fetches again and gets the second answer.
        recreate();
        assertEquals(local, titles());
    }

    @Test
    public void withoutServerDataTheLocalListStaysAndTheLastTileHasNothingNewToOffer() {
        // Local list: the installed K歌厅 shows without the flag; every uninstalled app is on screen.
        String local = "Cinema 音乐台+ 少儿乐园+ K歌厅 健身课+ ";
        View tip = launcher.findViewById(R.id.refresh_tips_iv);
        tile(4).requestFocus();
        // Before any data has loaded, focusing the last tile does not show the tip.
        assertEquals(View.INVISIBLE, tip.getVisibility());
        // Points the backend at port 1 on loopback, so the fetch yields no data.
        System.setProperty("launcher.backend", "http://127.0.0.1:1");
        networkComesUp();
        assertEquals(local, titles());
        // Moving focus away and back makes the tip be checked again against the loaded list.
        tile(3).requestFocus();
        tile(4).requestFocus();
        assertEquals(View.VISIBLE, tip.getVisibility());
        launcher.dispatchKeyEvent(DOWN);
        // Every uninstalled app is already on a tile, so the press changes nothing.
        assertEquals(local, titles());
    }
}
