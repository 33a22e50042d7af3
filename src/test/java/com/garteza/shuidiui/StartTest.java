/*
 * Smoke tests that the Launcher, PreLauncher and MainSettingActivity inflate and show their first
 * content under Robolectric. Before setup, the launcher test installs apps, leaves the network
 * disconnected and sends a package-removed broadcast. It then polls until loading has filled the
 * home tiles and the app strip. The launcher controller is kept in a field so that the After
 * method can pause, stop and destroy it for any test that built one. Drawables are identified by
 * Robolectric's record of the resource they were created from.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteza.shuidiui.utils.TimeUtils;
import com.garteza.shuidiui.view.LiteView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Issue 2: the launcher, PreLauncher and settings come up from the manifest and resources. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartTest {
    /**
     * Null for tests that never start the launcher; tearDown checks for that.
     */
    private ActivityController<Launcher> launcher;

    @After
    public void tearDown() {
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
    }

    /**
     * Returns the resource id the view's drawable was created from. When background is true this
     * is the view's background; otherwise it is the image, so the view must then be an ImageView.
     */
    private static int resId(Activity a, int viewId, boolean background) {
        View v = a.findViewById(viewId);
        return shadowOf(background ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherStarts() {
        LauncherStart.installApp("com.example.video", "Video", false);
        LauncherStart.installApp("com.example.music", "Music", false);
        LauncherStart.connectNetwork(false);
        // A package removed before the launcher's first app load.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")));
        LauncherStart.settle(200);
        Launcher l = (launcher = Robolectric.buildActivity(Launcher.class).setup()).get();
        String[] local = {"影视大全", "音乐台", "少儿乐园", "K歌厅", "健身课"};
        ViewGroup apps = l.findViewById(R.id.app_list_container);
        // The recommend list and the app list load on their own threads.
        for (int i = 0; i < 100 && (apps.getChildCount() < 3 || !local[4].equals(((LiteView) l.findViewById(R.id.home_page_app4)).getTitle())); i++) {
            LauncherStart.settle(50);
        }
        assertTrue(l.getApplication() instanceof LauncherApplication);
        for (int i = 0; i < 5; i++) {
            assertEquals(local[i], ((LiteView) l.findViewById(R.id.home_page_app0 + i)).getTitle());
        }
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < apps.getChildCount(); i++) {
            titles.append(((LiteView) apps.getChildAt(i)).getTitle()).append(' ');
        }
        // The built-in entry comes first, then Video and Music; each title is followed by a space,
        // hence the trailing space.
        assertEquals("内置应用 Video Music ", titles.toString());
        assertEquals(R.mipmap.current_page, resId(l, R.id.page_dot_1, true));
        assertEquals(TimeUtils.getDateLine(), ((TextView) l.findViewById(R.id.statebar_date_tv)).getText().toString());
        // No network was connected, so the strip shows the ethernet-disconnected icon.
        assertEquals(R.mipmap.status_eth_disconnect, resId(l, R.id.statusbar_item_net_img, false));
        assertEquals(R.mipmap.main_bg, resId(l, R.id.main_layout_bg_iv, false));
    }

    @Test
    public void preLauncherShowsItsLayout() {
        Activity p = Robolectric.buildActivity(PreLauncher.class).setup().get();
        // The layout root is the first child of the content frame, and its second child must carry
        // the app name.
        ViewGroup root = (ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(p.getString(R.string.app_name), ((TextView) root.getChildAt(1)).getText().toString());
    }

    @Test
    public void settingsOpensWithAboutPanel() {
        Launcher l = (launcher = Robolectric.buildActivity(Launcher.class).setup()).get();
        l.findViewById(R.id.status_bar_top_setting).performClick();
        // Clicking the settings item only records the intent; the settings activity is then built
        // from that intent by hand.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity s = Robolectric.buildActivity(MainSettingActivity.class, open).setup().get();
        View bg = s.findViewById(R.id.setting_menu_bg_sel_tv), about = s.findViewById(R.id.setting_menu_about_tv);
        assertNotNull(s.findViewById(R.id.setting_menu_location_tv));
        // Focus goes to the background entry first and then to About, so the panel switches twice.
        bg.requestFocus();
        about.requestFocus();
        // An inflated ViewStub removes itself from the hierarchy, so looking up its id returns
        // null once the About panel has been inflated.
        assertNull(s.findViewById(R.id.setting_about_vs));
        ViewGroup root = (ViewGroup) about.getParent().getParent();
        // Children are reached by position under the menu's grandparent. Index 2 is hidden, while
        // index 4, the About panel, is visible and holds the app name as its first child.
        assertEquals(View.INVISIBLE, root.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, root.getChildAt(4).getVisibility());
        assertEquals(s.getString(R.string.app_name), ((TextView) ((ViewGroup) root.getChildAt(4)).getChildAt(0)).getText().toString());
    }
}
