/*
 * Sets the manufacturer that Build reports, then creates and starts Launcher without resuming it.
 * It reads the mute field on KKAudioManager's instance before and after resume: the field is null
 * before and FALSE after. TTvCommonManager's inputSource stays null, so resume touches only the
 * audio side.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.*;

import com.konka.android.tv.KKAudioManager;
import com.tcl.tvmanager.TTvCommonManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** On a device of the one maker, the launcher unmutes the input source each time it resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class KonkaResumeTest {
    @Test
    public void resumeUnmutes() {
        ShadowBuild.setManufacturer("Konka");
        // Stops before resume, so the first check sees the state that onCreate and onStart leave.
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).create().start();
        assertNull(KKAudioManager.getInstance(null).currentInputSourceMute);
        launcher.resume();
        assertEquals(Boolean.FALSE, KKAudioManager.getInstance(null).currentInputSourceMute);
        assertNull(TTvCommonManager.getInstance(null).inputSource);
    }
}
