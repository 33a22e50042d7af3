/*
 * Checks the local-wallpaper picker end to end under Robolectric with native graphics, so bitmaps
 * are really encoded and decoded. Each test registers fake storage volumes in a temporary folder
 * and writes real PNG or JPEG images of chosen sizes onto them. It then opens
 * UserSelectLocalBgActivity and reads its grid, its preview and the preferences that a pick
 * writes. The first test starts the Launcher beforehand and identifies which image was copied by
 * comparing bytes. The second test covers the screen shown when no image qualifies.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garteza.common.PrefUtil;
import com.garteza.shuidiui.utils.BackgroundUrls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** Local wallpaper: large images on mounted volumes are listed, previewed, and one picked becomes the launcher background. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalWallpaperTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so volume directories
     * and images never outlast one test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Registers a folder under the temporary root as a storage volume with the shadow
     * StorageManager and returns the folder so images can be written into it. The state string is
     * passed through unchanged, which lets a test add an unmounted volume whose images must be
     * ignored.
     */
    private File volume(String name, String state) throws Exception {
        File dir = tmp.newFolder(name);
        // Only the name, the directory and the state vary between calls; every other constructor
        // argument is the same for each volume.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolume(name, dir, dir, name, false, true, false, false, false, 0, UserHandle.SYSTEM, null, null, state));
        return dir;
    }

    /**
     * Writes a blank bitmap of the given size to dir/name and returns its encoded bytes, which are
     * later compared byte for byte with the copy a pick makes. A name ending in png is saved as
     * PNG; every other name is saved as JPEG at quality 90.
     */
    private static byte[] image(File dir, String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        // Creates missing subfolders so nested names such as DCIM/b.jpg can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    .compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Width over height of the drawable's intrinsic size. The two qualifying images differ here:
     * 1024/768 is about 1.333 and 1280/800 is 1.6, so the previewed image can be told apart
     * without knowing the list order.
     */
    private static float aspect(Drawable shown) {
        return shown.getIntrinsicWidth() / (float) shown.getIntrinsicHeight();
    }

    @Test
    public void pickLargeImageAsBackground() throws Exception {
        // Only a.png and DCIM/b.jpg are at least 1024 wide and 768 high. narrow.png and short.jpg
        // each miss one bound by a single pixel, and c.png is on an unmounted volume, so the grid
        // must hold exactly two tiles.
        File usb = volume("usb", "mounted");
        byte[] top = image(usb, "a.png", 1024, 768);
        byte[] nested = image(usb, "DCIM/b.jpg", 1280, 800);
        image(usb, "narrow.png", 1023, 768);
        image(usb, "short.jpg", 1024, 767);
        image(volume("card", "unmounted"), "c.png", 1280, 800);
        // A TV has no touch screen, so its views take focus without touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // The launcher is already running when the picker opens, so the background a pick sets has
        // a live launcher to apply it.
        Robolectric.buildActivity(Launcher.class).setup();
        ActivityController<UserSelectLocalBgActivity> screen = Robolectric.buildActivity(UserSelectLocalBgActivity.class).setup();
        UserSelectLocalBgActivity select = screen.get();
        LauncherStart.settle(1500);
        ViewGroup grid = select.findViewById(R.id.image_list_layout);
        ImageView preview = select.findViewById(R.id.image_preview_iv);
        assertEquals(2, grid.getChildCount());
        // The preview is read before any click. The test does not fix the grid order, so which
        // image came first is worked out later from the copied bytes.
        float firstAspect = aspect(preview.getDrawable());

        grid.getChildAt(0).performClick();
        // The picked file is copied under the app's files directory and its path is stored under
        // this key; the default NA would fail the prefix check.
        String copy = (String) PrefUtil.get("uesr_bg_url", "NA");
        assertTrue(copy.startsWith(select.getFilesDir().getPath()));
        byte[] copied = Files.readAllBytes(new File(copy).toPath());
        // topFirst records whether a.png was the first tile, and every later expectation branches
        // on it.
        boolean topFirst = Arrays.equals(top, copied);
        assertTrue(topFirst || Arrays.equals(nested, copied));
        // The preview shows the first image: 1024x768 and 1280x800 differ in shape.
        assertEquals(topFirst ? 1024 / 768f : 1280 / 800f, firstAspect, 0.01);
        // Picking a local image turns the weather background off.
        assertEquals(false, PrefUtil.get("use_weather_bg", true));
        // Only the running launcher's applyBackground records the type it shows.
        assertEquals(2, PrefUtil.get("current_bg_type", 0));
        // Background type 2 resolves to the same copied path.
        assertEquals(copy, BackgroundUrls.getBackgroundUrl(2));
        assertEquals("设置壁纸成功", ShadowToast.getTextOfLatestToast());

        // A second of focus previews the other image; picking it replaces the first copy.
        grid.getChildAt(1).requestFocus();
        // Runs the main looper a full second forward so that the delayed preview started by focus
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LauncherStart.settle(1000);
        assertEquals(topFirst ? 1280 / 800f : 1024 / 768f, aspect(preview.getDrawable()), 0.01);
        grid.getChildAt(1).performClick();
        // The earlier copy is deleted rather than kept beside the new one.
        assertFalse(new File(copy).exists());
        assertTrue(new File((String) PrefUtil.get("uesr_bg_url", "NA")).exists());

        // Leaving within a second of focusing a tile: its preview no longer comes.
        grid.getChildAt(0).requestFocus();
        // The screen is destroyed inside the one-second window and the looper is then idled past
        // it; the test passes only if the pending preview causes no exception on the destroyed
        // activity.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void noImagesShowsTipsAndExit() throws Exception {
        // At 800x600 the only image on the only mounted volume is below both bounds, so the list
        // is empty.
        image(volume("usb", "mounted"), "small.jpg", 800, 600);
        UserSelectLocalBgActivity select = Robolectric.buildActivity(UserSelectLocalBgActivity.class).setup().get();
        LauncherStart.settle(500);
        assertEquals(View.VISIBLE, select.findViewById(R.id.error_tips_layout).getVisibility());
        select.findViewById(R.id.image_select_exit_bt).performClick();
        assertTrue(select.isFinishing());
    }
}
