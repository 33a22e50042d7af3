/*
 * Builds the settings activity with native graphics, so views get real sizes and window positions.
 * It takes the last child of the content frame as the focus track, then follows its visibility,
 * width and translation as focus moves and as setPaused toggles.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 4: the focus track follows focus on the settings screen, scaled by the view's tags, and stops while paused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FocusTrackTest {

    @Test
    public void trackFollowsFocusOnSettingsAndStopsWhilePaused() {
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        ViewGroup content = settings.findViewById(android.R.id.content);
        // The track is taken to be the content frame's last child.
        View track = content.getChildAt(content.getChildCount() - 1);
        // Focus on the menu opens the wallpaper panel; the track is off there.
        settings.findViewById(R.id.setting_menu_bg_sel_tv).requestFocus();
        // Runs the work the menu focus posts, such as opening the panel, before the visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(View.VISIBLE, track.getVisibility());
        View udisk = settings.findViewById(R.id.setting_bg_from_udisk_bt);
        View weather = settings.findViewById(R.id.setting_weather_bg_switch_rl);

        udisk.requestFocus();
        assertEquals(View.VISIBLE, track.getVisibility());
        // The track is 2% wider than the focused button, for example 204 px for a 200 px button.
        assertEquals(Math.round(udisk.getWidth() * 1.02f), track.getLayoutParams().width);
        int[] at = new int[2];
        udisk.getLocationInWindow(at);
        int[] origin = new int[2];
        content.getLocationInWindow(origin);
        // Shifted left by 1% of the width so the wider track stays centred. For example, a 200 px
        // button at x 300 within content puts the track at 298. The delta of 1 allows for
        // rounding.
        assertEquals(at[0] - origin[0] - udisk.getWidth() * 0.01f, track.getTranslationX(), 1f);
        assertEquals(at[1] - origin[1], track.getTranslationY(), 1f);

        // Pausing hides the track, and a focus change while paused does not show it again.
        settings.setPaused(true);
        assertNotEquals(View.VISIBLE, track.getVisibility());
        weather.requestFocus();
        assertNotEquals(View.VISIBLE, track.getVisibility());
        settings.setPaused(false);
        // Lets the work queued on resume run; the track then follows the view that took focus
        // during the pause.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, track.getVisibility());
        // The weather row gets its own width without the 2% growth, unlike the button.
        assertEquals(weather.getWidth(), track.getLayoutParams().width);
    }
}
