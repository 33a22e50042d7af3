/*
 * Places a two-byte file in /system/ven on the host and starts Launcher twice, reading the file's
 * permission bits as a trace of the installer. The first start changes the mode from rw-r--r-- to
 * rwxr-xr-x. After the mode is reset, the second start leaves it alone, so each file is handed
 * over only once. setUp records every directory it had to create and the file, and tearDown
 * removes exactly those, starting with the deepest.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garteza.common.ShellCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

/**
 * First start: with root (a working su, as on a rooted box; this host runs the tests as root), every file in
 * /system/ven, the path VendorScanner names, is handed to the installer once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FirstStartTest {
    /**
     * Created paths, outermost directory first and the file last, so deleting from the end empties
     * each directory before removing it.
     */
    private final List<File> made = new ArrayList<>();
    private Path apk;

    private String mode() throws Exception {
        // Gives the nine-character form, for example "rw-r--r--".
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(apk));
    }

    @Before
    public void setUp() throws Exception {
        File ven = new File("/system/ven");
        // Walks up to the first ancestor that exists and puts each missing one at the front. For
        // example, if only /system exists, the list becomes [/system/ven].
        for (File dir = ven; !dir.exists(); dir = dir.getParentFile()) {
            made.add(0, dir);
        }
        // mkdirs returns false when the directory is already there, so isDirectory also counts as
        // success.
        assertTrue("cannot create " + ven, ven.mkdirs() || ven.isDirectory());
        apk = new File(ven, "first-start-test.apk").toPath();
        made.add(Files.write(apk, new byte[] {'P', 'K'}).toFile());
        // A known starting mode, so any change can only come from the launcher.
        Files.setPosixFilePermissions(apk, PosixFilePermissions.fromString("rw-r--r--"));
    }

    @After
    public void tearDown() {
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
    }

    @Test
    public void vendorApksGoToTheInstallerOnce() throws Exception {
        assertTrue("su must answer", ShellCommands.isRootAvailable());
        // The full create-to-destroy run counts as the first start.
        Robolectric.buildActivity(Launcher.class).setup().destroy();
        // The installer's first step opens the file to the package manager, for reading only: chmod 755.
        assertEquals("rwxr-xr-x", mode());
        // Reset so that only a second handover could change the mode again.
        Files.setPosixFilePermissions(apk, PosixFilePermissions.fromString("rw-r--r--"));
        Robolectric.buildActivity(Launcher.class).setup();
        assertEquals("rw-r--r--", mode());
    }
}
