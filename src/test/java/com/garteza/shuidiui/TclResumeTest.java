package com.garteza.shuidiui;

import static org.junit.Assert.*;

import com.konka.android.tv.KKAudioManager;
import com.tcl.tvmanager.TTvCommonManager;
import com.tcl.tvmanager.vo.EnTCLInputSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** On a device of the other maker, the launcher picks the input source each time it resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TclResumeTest {
    @Test
    public void resumeSetsInputSource() {
        ShadowBuild.setBrand("TCL");
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).create().start();
        assertNull(TTvCommonManager.getInstance(null).inputSource);
        launcher.resume();
        assertEquals(EnTCLInputSource.values()[17], TTvCommonManager.getInstance(null).inputSource);
        assertNull(KKAudioManager.getInstance(null).currentInputSourceMute);
    }
}
