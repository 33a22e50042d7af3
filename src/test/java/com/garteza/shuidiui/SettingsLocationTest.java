/*
 * Walks the location tab of MainSettingActivity through the province, city and district levels.
 * After each click it checks the grid labels, the path line, the stored area preferences, the
 * toast and the EventBus events. The test registers itself on the default EventBus so that onEvent
 * collects every posted String. The helpers shown and click both read the grid field, which must
 * be assigned before either is called.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteza.common.PrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Settings, location tab: province, city, district from assets/citylist.json, and the back button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLocationTest {
    /**
     * Every String posted on the default EventBus while this test is registered, in posting order;
     * the test counts change_area among them.
     */
    private final List<String> posted = new ArrayList<>();
    private ViewGroup grid;

    @Subscribe
    public void onEvent(String event) {
        posted.add(event);
    }

    /**
     * Joins the texts of the visible grid children with single spaces. Hidden children are
     * skipped, so tiles the grid holds beyond the current level's names do not appear in the
     * result.
     */
    private String shown() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getVisibility() == View.VISIBLE) {
                names.append(((TextView) grid.getChildAt(i)).getText()).append(' ');
            }
        }
        return names.toString().trim();
    }

    /**
     * Clicks the first child whose text equals name, whether visible or not. If none matches, the
     * AssertionError lists what is shown so the failure is readable.
     */
    private void click(String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(name)) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not in " + shown());
    }

    @Test
    public void pickDistrictThenStepBack() {
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        // Registered after setup, so only events caused by the clicks below are collected.
        EventBus.getDefault().register(this);
        // Focusing the location menu entry brings up the location tab; the grid is looked up only
        // after settling.
        settings.findViewById(R.id.setting_menu_location_tv).requestFocus();
        LauncherStart.settle(1000);
        grid = settings.findViewById(R.id.setting_location_gl_layout);
        TextView path = settings.findViewById(R.id.setting_location_cur_city_tv);
        View back = settings.findViewById(R.id.setting_location_back_to_pre_level_bt);
        // Provinces and cities once each, in the order the list first names them.
        assertEquals("广东 浙江 江苏", shown());
        click("浙江");
        assertEquals("杭州 宁波", shown());
        assertEquals(View.VISIBLE, back.getVisibility());
        click("杭州");
        assertEquals("杭州 萧山 桐庐", shown());
        click("萧山");
        assertEquals("浙江 > 杭州 > 萧山", path.getText().toString());
        // The district's area id and a city·district label are saved, and the toast repeats that
        // label.
        assertEquals("101210102", PrefUtil.get("common_area_coun_id", "000"));
        assertEquals("杭州·萧山", PrefUtil.get("cur_location", ""));
        assertEquals("已切换到「杭州·萧山」", ShadowToast.getTextOfLatestToast());
        // Exactly one change_area event is expected for the district pick.
        assertEquals(1, posted.stream().filter("change_area"::equals).count());
        // A district named like its city is shown under the province name.
        click("杭州");
        assertEquals("101210101", PrefUtil.get("common_area_coun_id", "000"));
        assertEquals("浙江·杭州", PrefUtil.get("cur_location", ""));

        // Each back press goes up one level. At city level the path line shows the province
        // followed by a prompt, and at province level the back button is gone.
        back.performClick();
        assertEquals("杭州 宁波", shown());
        assertEquals("浙江 > 请选择所在地区", path.getText().toString());
        back.performClick();
        assertEquals("广东 浙江 江苏", shown());
        assertEquals(View.GONE, back.getVisibility());
        click("江苏");
        assertEquals("南京 苏州", shown());
        // A list longer than the three provinces that first filled the grid.
        click("苏州");
        assertEquals("苏州 常熟 张家港 昆山", shown());
    }
}
