/*
 * Runs the app's download, install, analytics and JSON jobs against a local HttpServer. The
 * RootShell shadow records root commands instead of running them and reports success. The server
 * holds the apk download after its first 1000 bytes until the release latch opens, so the test can
 * watch the tile's progress in between. It also answers /code/N with a JSON body whose result code
 * is N. BackendJobsTest.await polls each condition, because these jobs finish on other threads.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garteza.common.ShellCommands;
import com.garteza.shuidiui.data.JsonCallback;
import com.garteza.shuidiui.data.TvResponse;
import com.garteza.shuidiui.view.LiteView;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import okhttp3.Call;
import okhttp3.Response;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** Issue 3: the jobs that run through the library stand-ins, on a device with root (installs go through pm). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = LibraryJobsTest.RootShell.class, instrumentedPackages = "com.garteza.common")
public class LibraryJobsTest {
    @Implements(ShellCommands.class)
    public static class RootShell {
        /**
         * Static and never cleared, so the checks use contains rather than an exact list.
         */
        static final List<String> commands = new ArrayList<>();

        @Implementation
        public static boolean runRootCommand(String command) {
            commands.add(command);
            return true;
        }
    }

    /**
     * Filled with bytes seeded by 1 in setUp, so the served file is the same on every run.
     */
    private final byte[] apk = new byte[100000];
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private ActivityController<Launcher> launcher;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Sends the full length as a header, then only the first 1000 of the 100000 bytes,
            // about 1%. The flush delivers that part, so the client has begun before the latch
            // holds the rest.
            if (path.equals("/files/apks/cinema-12.apk")) {
                ex.sendResponseHeaders(200, apk.length);
                OutputStream out = ex.getResponseBody();
                out.write(apk, 0, 1000);
                out.flush();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    return;
                }
                out.write(apk, 1000, apk.length - 1000);
            } else if (path.startsWith("/code/")) {
                // For example, /code/300 gives substring "300" and the body
                // {"resultCode":300,"resultMessage":"m","data":"d"}.
                byte[] body = ("{\"resultCode\":" + path.substring(6) + ",\"resultMessage\":\"m\",\"data\":\"d\"}").getBytes();
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else {
                // -1 means no body.
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
        });
        // A pooled executor, so a download held on the latch does not block the other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The app's backend URLs, the local list's app_url among them, reach this server.
        System.setProperty("launcher.backend", base);
        new java.util.Random(1).nextBytes(apk);
    }

    @After
    public void tearDown() {
        // Opened first, so a handler still held on the latch can finish before the server stops.
        release.countDown();
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
        server.stop(0);
    }

    @Test
    public void recommendedTileDownloadsAndInstalls() throws Exception {
        LauncherStart.connectNetwork(true);
        Launcher l = (launcher = Robolectric.buildActivity(Launcher.class).setup()).get();
        LiteView cinema = l.findViewById(R.id.home_page_app0), music = l.findViewById(R.id.home_page_app1);
        // Waits until the tile has its recommendation data, otherwise the click would have nothing
        // to download.
        BackendJobsTest.await(() -> cinema.getData() != null);
        cinema.performClick();
        // The wait view shows as soon as the click happens; the progress bar shows once the first
        // bytes arrive.
        assertTrue(cinema.isWaitViewShowing());
        BackendJobsTest.await(cinema::isProgressVisible);
        release.countDown();
        String path = l.getFilesDir() + "/org.example.cinema";
        // The file is saved under the files dir with the package as its name, and installed with
        // pm install -r and the quoted path.
        BackendJobsTest.await(() -> RootShell.commands.contains("pm install -r '" + path + "'"));
        // The saved file holds every byte served, including the part sent after the release.
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(path)));
        assertFalse(cinema.isProgressVisible() || cinema.isWaitViewShowing());

        music.performClick();
        // The second tile's download ends in the failure toast, and afterwards neither indicator
        // remains.
        BackendJobsTest.await(() -> "音乐台 下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(music.isProgressVisible() || music.isWaitViewShowing());
    }

    @Test
    public void rootFallbackReportsACommandItCannotRun() {
        // The fallback's tool (system/xbin/ls) is not on this host: exec throws and the command did not run.
        assertFalse(ShellCommands.runCommands(new String[]{"/"}));
    }

    @Test
    public void installIsReportedToAnalytics() throws Exception {
        LauncherStart.installApp("org.example.kids", "少儿乐园", false);
        // Robolectric's own delivery drops the manifest filter's data scheme, so the receivers the
        // package manager resolves from the manifest get the broadcast here.
        Context app = RuntimeEnvironment.getApplication();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.kids"));
        // Each receiver the manifest declares for this intent is created with its no-argument
        // constructor and called directly.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, added);
        }
        // The install shows up as an InstallApp event whose value holds the label and the package
        // name.
        assertTrue(ShadowLog.getLogsForTag("EventReporter").stream()
                .anyMatch(e -> e.msg.startsWith("onEvent InstallApp") && e.msg.contains("Value=少儿乐园  org.example.kids")));
    }

    @Test
    public void jsonCallbackDeliversOnlyResultCodeZero() throws Exception {
        Map<String, String> got = new HashMap<>();
        // The four requests run at once, and each callback fills in its own code's entry.
        for (String code : new String[]{"0", "300", "404", "7"}) {
            OkGo.get(base + "/code/" + code).execute(new JsonCallback<TvResponse<String>>() {
                @Override
                public void onSuccess(TvResponse<String> r, Call call, Response response) {
                    got.put(code, r.data);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    got.put(code, e.getMessage());
                }
            });
        }
        // Waits until all four callbacks, successes and errors together, have filled in their
        // entries.
        BackendJobsTest.await(() -> got.size() == 4);
        // Only code 0 reaches onSuccess with the data field. Codes 300 and 404 give fixed
        // messages. Any other code gives a message with both the code and resultMessage, as 7
        // shows.
        assertEquals("d", got.get("0"));
        assertEquals("其他乱七八糟的等", got.get("300"));
        assertEquals("IMG NOT FOUND", got.get("404"));
        assertEquals("错误代码：7，错误信息：m", got.get("7"));
    }
}
