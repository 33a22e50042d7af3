/*
 * Robolectric tests that start a local BackendServer for each test and check the launcher's
 * networked jobs. They cover weather in the status bar and as background, wallpapers, the settings
 * tab, self-update download and install, a tool item and a one-time region report. That work runs
 * on real background threads, so await polls a condition while idling the main looper, and started
 * drains the recorded activity starts. server.requests lists the paths served and is also used as
 * a lock that holds the server. serveCopy swaps in a server over a writable copy of the data, so a
 * test can change the files it serves.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteza.backend.BackendServer;
import com.garteza.common.PrefUtil;
import com.garteza.shuidiui.bean.DailyForecast;
import com.garteza.shuidiui.bean.WeatherInfo;
import com.garteza.shuidiui.event.WeatherEvent;
import com.garteza.shuidiui.statusbar.NetworkMonitor;
import com.garteza.shuidiui.utils.TimeUtils;
import com.garteza.shuidiui.view.LiteView;
import com.garteza.shuidiui.view.WeatherTextSwitcher;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Issue 5's jobs against the backend stand-in, on a device without root (installs go through the installer). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppPageTest.NoRoot.class, instrumentedPackages = "com.garteza.common")
public class BackendJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Not final: serveCopy replaces it with a server that reads a copied directory.
     */
    private BackendServer server = new BackendServer();
    private ActivityController<Launcher> launcher;

    @Before
    public void setUp() throws Exception {
        server.start();
        LauncherStart.connectNetwork(true);
        // Reset for every test because this static field would otherwise carry over from an
        // earlier one.
        NetworkMonitor.dataLoaded = false;
    }

    @After
    public void tearDown() {
        if (launcher != null) {
            // Only tests that called launch() have a Launcher to tear down.
            launcher.pause().stop().destroy();
        }
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s, checking before each sleep; idling the main looper
        // each round lets results posted from background threads arrive.
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("timed out");
    }

    private Launcher launch() {
        launcher = Robolectric.buildActivity(Launcher.class).setup();
        return launcher.get();
    }

    private byte[] get(String path) throws Exception {
        // Fetches straight from the server, outside the launcher, to get the data the assertions
        // expect.
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute().body().bytes();
    }

    private String apk() {
        // The path where the launcher keeps the update APK it downloads; tests write to this file
        // beforehand and compare against it afterwards.
        return app.getFilesDir() + "/com.garteza.shuidiui";
    }

    /** Waits for the activity started with that class, or with null for the next install. */
    private static Intent started(String className) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            // Drains the recorded starts and skips unrelated ones; with null, any ACTION_VIEW
            // intent counts as an install.
            while ((found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (className == null ? Intent.ACTION_VIEW.equals(found[0].getAction())
                        : found[0].getComponent() != null && found[0].getComponent().getClassName().equals(className)) {
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void weatherRotatesInStatusBarAndBecomesBackground() throws Exception {
        PrefUtil.put("common_area_coun_id", "101210101");
        // The expected weather is parsed straight from the server with Gson, so the assertions
        // follow whatever data the server holds.
        WeatherInfo w = new Gson().fromJson(new String(get("/weather/area?areaId=101210101"), "UTF-8"), WeatherInfo.class);
        Launcher l = launch();
        await(() -> !"NA".equals(PrefUtil.get("weather_bg_url", "NA")));
        boolean night = TimeUtils.isNightTime();
        // At night the night picture is used unless it is NA; otherwise the day picture is used.
        assertEquals(night && !"NA".equals(w.now.picNight) ? w.now.picNight : w.now.picDay, PrefUtil.get("weather_bg_url", ""));

        WeatherTextSwitcher switcher = l.findViewById(R.id.state_bar_weather_layout);
        Field f = WeatherTextSwitcher.class.getDeclaredField("switchHandler");
        f.setAccessible(true);
        Map<String, String> expected = new HashMap<>();
        // Maps each expected text to its icon name: the current reading uses an n_ icon at night
        // for codes 100, 103, 300, 301 and 407 and w_ otherwise, while forecasts use w_ with their
        // day code.
        expected.put("实时\t\t\t" + w.now.tmp + "℃", (night && Arrays.asList(100, 103, 300, 301, 407).contains(w.now.condCode) ? "n_" : "w_") + w.now.condCode);
        for (int i = 0; i < 3; i++) {
            DailyForecast d = w.dailyForecast.get(i);
            // One prefix character per day, taken by index, for the first three forecasts.
            expected.put("今明后".charAt(i) + "\t" + d.tmpMin + "℃~" + d.tmpMax + "℃", "w_" + d.codeD);
        }
        Set<String> shown = new HashSet<>();
        // Calling the private handler directly flips the switcher without waiting for its own
        // scheduling; four flips with both children read must show all four entries.
        for (int i = 0; i < 4; i++) {
            ((Handler) f.get(switcher)).handleMessage(Message.obtain());
            for (int c = 0; c < 2; c++) {
                TextView tv = (TextView) switcher.getChildAt(c);
                String icon = expected.get(tv.getText().toString());
                // Each text's icon is checked the first time that text shows; texts not in the map
                // are ignored.
                if (icon != null && shown.add(tv.getText().toString())) {
                    assertEquals(l.getResources().getIdentifier(icon, "mipmap", l.getPackageName()),
                            shadowOf(tv.getCompoundDrawables()[2]).getCreatedFromResId());
                }
            }
        }
        assertEquals(expected.keySet(), shown);

        // With use_weather_bg false, a change_area event leaves the background type at 1; with it
        // true, the weather background takes over and the type becomes 0.
        PrefUtil.put("current_bg_type", 1);
        PrefUtil.put("use_weather_bg", false);
        EventBus.getDefault().post("change_area");
        assertEquals(1, PrefUtil.get("current_bg_type", -1));
        PrefUtil.put("use_weather_bg", true);
        EventBus.getDefault().post("change_area");
        assertEquals(0, PrefUtil.get("current_bg_type", -1));
    }

    /** Serves a copy of the stand-in's data instead, and returns that copy. */
    private Path serveCopy() throws Exception {
        // stubs/server-data is resolved against the working directory the tests run in.
        Path src = new File("stubs/server-data").toPath(), dst = Files.createTempDirectory("data");
        for (Path p : (Iterable<Path>) Files.walk(src)::iterator) {
            if (!p.equals(src)) {
                // Files.walk visits a directory before its entries, so each directory is created
                // before files are copied into it.
                Files.copy(p, dst.resolve(src.relativize(p).toString()));
            }
        }
        server.stop();
        // The new server reads the copy, so any edit to dst changes its answers.
        server = new BackendServer(dst.toFile());
        server.start();
        return dst;
    }

    @Test
    public void inSeasonWallpaperWinsOverWeather() throws Exception {
        // The stand-in's data plus a wallpaper whose yearly period holds today.
        Path dst = serveCopy();
        SimpleDateFormat md = new SimpleDateFormat("MM-dd");
        long day = 86400000L, now = System.currentTimeMillis();
        // Appends a tab-separated row whose MM-dd period runs from yesterday to two days ahead, so
        // it includes today.
        Files.write(dst.resolve("wallpapers.tsv"), ("99\t今日\tdawn.png\tfestival\t99\t" + md.format(new Date(now - day))
                + ".." + md.format(new Date(now + 2 * day)) + "\t0\n").getBytes(), java.nio.file.StandardOpenOption.APPEND);

        // The type must still be 1 after the area change below, because the in-season wallpaper
        // outranks the weather picture.
        PrefUtil.put("current_bg_type", 1);
        launch();
        await(() -> !"NA".equals(PrefUtil.get("rec_bg_url", "NA")));
        assertEquals(server.baseUrl() + "/files/wallpapers/dawn.png", PrefUtil.get("rec_bg_url", ""));
        PrefUtil.put("common_area_coun_id", "101190101");
        EventBus.getDefault().post("change_area");
        await(() -> !"NA".equals(PrefUtil.get("weather_bg_url", "NA")));
        assertEquals(1, PrefUtil.get("current_bg_type", -1));
    }

    @Test
    public void settingsWallpaperTab() throws Exception {
        MainSettingActivity s = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        s.findViewById(R.id.setting_menu_bg_sel_tv).requestFocus();
        ViewGroup grid = s.findViewById(R.id.setting_bg_gl);
        await(() -> grid.getChildCount() > 0);
        // Eight items come from the server's data for this tab.
        assertEquals(8, grid.getChildCount());

        View weatherSwitch = s.findViewById(R.id.setting_weather_bg_switch_rl);
        // Each click flips use_weather_bg.
        weatherSwitch.performClick();
        assertFalse((boolean) PrefUtil.get("use_weather_bg", true));
        weatherSwitch.performClick();
        assertTrue((boolean) PrefUtil.get("use_weather_bg", false));

        ViewGroup item = (ViewGroup) grid.getChildAt(2);
        // Clicking an item's first child makes it the default background, names it in the toast
        // from the item's second child and turns the weather background off.
        item.getChildAt(0).performClick();
        assertEquals("已设置「" + ((TextView) item.getChildAt(1)).getText() + "」为桌面背景", ShadowToast.getTextOfLatestToast());
        assertTrue(((String) PrefUtil.get("default_bg_url", "")).startsWith(server.baseUrl() + "/files/wallpapers/"));
        assertFalse((boolean) PrefUtil.get("use_weather_bg", true));

        // Without network, the same click ends in a different toast.
        LauncherStart.connectNetwork(false);
        item.getChildAt(0).performClick();
        assertEquals("网络未连接!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Filled by onEvent while this test is registered on the EventBus: the city id of each weather
     * answer, in arrival order.
     */
    private final List<String> weatherCities = new ArrayList<>();

    @Subscribe
    public void onEvent(WeatherEvent event) {
        weatherCities.add(event.weatherInfo.cityInfo.cityId);
    }

    @Test
    public void storedAnswersReachNeitherTheGridTwiceNorANewArea() throws Exception {
        // Opening the settings screen twice must give eight items both times, even after the extra
        // settle that would let a stored answer add a second batch.
        for (int visit = 0; visit < 2; visit++) {
            MainSettingActivity s = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
            s.findViewById(R.id.setting_menu_bg_sel_tv).requestFocus();
            ViewGroup grid = s.findViewById(R.id.setting_bg_gl);
            await(() -> grid.getChildCount() > 0);
            LauncherStart.settle(500);
            assertEquals(8, grid.getChildCount());
        }

        PrefUtil.put("common_area_coun_id", "101210101");
        launch();
        await(() -> !"NA".equals(PrefUtil.get("weather_bg_url", "NA")));
        // Registered only after the first area's weather has arrived, so the first event seen must
        // belong to the new area.
        EventBus.getDefault().register(this);
        try {
            PrefUtil.put("common_area_coun_id", "101190101");
            EventBus.getDefault().post("change_area");
            await(() -> !weatherCities.isEmpty());
            assertEquals("101190101", weatherCities.get(0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void forcedUpdateReplacesWrongFileAndInstalls() throws Exception {
        // A wrong file already sits where the update is stored.
        Files.write(new File(apk()).toPath(), "stale".getBytes());
        launch();
        // An install is started on that path, and the file now matches the served APK byte for
        // byte.
        assertEquals(apk(), started(null).getData().getPath());
        assertArrayEquals(get("/files/apks/shuidiui-3.apk"), Files.readAllBytes(new File(apk()).toPath()));
    }

    @Test
    public void freshDownloadNotMatchingItsMd5IsDroppedNotInstalled() throws Exception {
        Path data = serveCopy();
        // Holding the list's lock stops the stand-in at its next request: first while the launcher
        // starts, then between the update answer and the download, while the APK changes.
        synchronized (server.requests) {
            // Launching while the lock is held keeps the server from answering until the block
            // ends.
            launch();
        }
        // Polls in 10 ms steps, up to 500 times, until the update request shows in the list.
        for (int i = 0; i < 500 && server.requests.stream().noneMatch(r -> r.startsWith("/appstore/app/getUpdateApp")); i++) {
            Thread.sleep(10);
        }
        synchronized (server.requests) {
            // A set recommandApp means the update answer has been read; the APK is broken while
            // the server is still held, before its download.
            await(() -> ReflectionHelpers.getField(launcher.get(), "recommandApp") != null);
            Files.write(data.resolve("apks/shuidiui-3.apk"), "broken".getBytes());
        }
        await(() -> server.requests.contains("/files/apks/shuidiui-3.apk"));
        LauncherStart.settle(500);
        // No install is started, and the downloaded file has been deleted.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(new File(apk()).exists());
    }

    @Test
    public void infoUpdateAsksWithoutDownloadingAgain() throws Exception {
        // The installed version is 2, and the right APK is already on disk.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Files.write(new File(apk()).toPath(), get("/files/apks/shuidiui-3.apk"));
        launch();
        Intent ask = started(UpdateActivity.class.getName());
        // Only this test's own fetch above asked for /files/apks/, so the launcher used the file
        // on disk instead of downloading it again.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/files/apks/")).count());
        UpdateActivity u = Robolectric.buildActivity(UpdateActivity.class, ask).setup().get();
        assertEquals("升级到V1.2", ((TextView) u.findViewById(R.id.update_tittle_tv)).getText().toString());
        assertEquals("新增节日壁纸；优化启动速度", ((TextView) u.findViewById(R.id.update_detail_tittle_tv)).getText().toString());
        // Confirming the dialog starts the install of the file on disk.
        u.findViewById(R.id.updatedialog_yes).performClick();
        assertEquals(apk(), started(null).getData().getPath());
    }

    @Test
    public void toolItemLaunchesManagerOrCleansAndInstallsIt() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        Launcher l = launch();
        LiteView tool = l.findViewById(R.id.status_bar_top_tool);
        // One running process is shown to the tool, which counts it in its toast.
        shadowOf((ActivityManager) l.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("org.example.music", 4242, new String[]{"org.example.music"})));
        tool.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("清理 1 个进程"));
        // Without the manager app installed, the click also starts an install of the manager APK
        // from the files dir.
        assertEquals(app.getFilesDir() + "/com.garteza.tvmanager", started(null).getData().getPath());

        String base = server.baseUrl();
        // With the server down and launcher.backend pointing at it, the click's download fails;
        // the title, set to x beforehand, must return to the string resource.
        server.stop();
        System.setProperty("launcher.backend", base);
        tool.setTitle("x");
        tool.performClick();
        await(() -> {
            // Each poll moves the looper 8 s ahead so delayed work can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            return l.getString(R.string.status_bar_top_tool).equals(tool.getTitle());
        });

        // Once the manager is installed, the click launches it instead.
        LauncherStart.installApp("com.garteza.tvmanager", "电视管家", false);
        tool.performClick();
        assertEquals("com.garteza.tvmanager", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void firstConnectionReportsRegionOnce() throws Exception {
        launch();
        // Waits for the log line that carries the region and both MAC addresses.
        await(() -> ShadowLog.getLogsForTag("EventReporter").stream().anyMatch(l -> l.msg.matches("onEvent UserInfos .*Value=北京-北京 eth:.* wif:.*")));
        launcher.pause().stop().destroy();
        launch();
        // The second launch has made its own update request, yet /ip/query was asked only once, so
        // the region is reported only on the first connection.
        await(() -> server.requests.stream().filter(r -> r.startsWith("/appstore/app/getUpdateApp")).count() == 2);
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/ip/query")).count());
    }
}
