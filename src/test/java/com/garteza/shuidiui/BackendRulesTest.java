/*
 * Checks four rules the launcher applies to backend data: which background Launcher picks, when
 * TimeUtils treats a time window as current, which date the date line shows, and which stored URL
 * BackgroundUrls returns for each type. The background rows get start and end times formatted
 * relative to the moment the test runs, so each case keeps its meaning whenever the suite runs.
 * The picker is reached by reflection on a Launcher built with plain new, without an activity
 * lifecycle.
 */
package com.garteza.shuidiui;

import static org.junit.Assert.*;

import com.garteza.common.PrefUtil;
import com.garteza.shuidiui.bean.BackgroundInfo;
import com.garteza.shuidiui.utils.BackgroundUrls;
import com.garteza.shuidiui.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    /**
     * One hour in milliseconds, the unit for every window offset below.
     */
    private static final long HOUR = 3600000L;

    private static String at(long offset) {
        // Formats now plus offset in the JVM's default zone, for example -HOUR gives the time one
        // hour ago; the rows store their times as such strings.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
    }

    /**
     * Builds one row from a category code, a force flag (1 forced, 0 not) and window offsets from
     * now.
     */
    private static BackgroundInfo bg(String cat, int force, long from, long to) {
        BackgroundInfo b = new BackgroundInfo();
        b.cat_code = cat;
        b.is_force_show = force;
        b.start_time = at(from);
        b.end_time = at(to);
        return b;
    }

    /**
     * Stores the rows as a fresh Launcher's private backgroundList and returns what its private
     * pickBackground chooses, or null; any reflection failure is thrown to the test.
     */
    private static BackgroundInfo pick(BackgroundInfo... rows) throws Exception {
        Launcher l = new Launcher();
        Field list = Launcher.class.getDeclaredField("backgroundList");
        list.setAccessible(true);
        list.set(l, new ArrayList<>(Arrays.asList(rows)));
        Method m = Launcher.class.getDeclaredMethod("pickBackground");
        m.setAccessible(true);
        return (BackgroundInfo) m.invoke(l);
    }

    @Test
    public void pickBackgroundPrefersForcedThenInSeasonNeverDefault() throws Exception {
        BackgroundInfo def = bg("default", 0, -HOUR, HOUR), past = bg("festival", 1, -2 * HOUR, -HOUR),
                season = bg("festival", 0, -HOUR, HOUR), forced = bg("festival", 1, -HOUR, HOUR);
        // The rows are a default row in its window, a forced row whose window ended an hour ago,
        // an unforced row in its window and a forced row in its window; the last one wins.
        assertSame(forced, pick(def, past, season, forced));
        assertSame(season, pick(def, past, season));
        // Once the only current row is a default one, nothing is picked, and the forced row whose
        // window has ended is not picked either.
        assertNull(pick(def, past));
        BackgroundInfo forcedDefault = bg("default", 1, -HOUR, HOUR);
        // A default row is still picked when it is forced.
        assertSame(forcedDefault, pick(def, forcedDefault));
    }

    @Test
    public void isWithinRangeExcludesBothEnds() {
        // Both ends must be set and the end must parse; an unparseable start still passes, so such
        // a row is treated as already begun.
        assertTrue(TimeUtils.isWithinRange(at(-HOUR), at(HOUR)));
        assertFalse(TimeUtils.isWithinRange(at(HOUR), at(2 * HOUR)));
        assertFalse(TimeUtils.isWithinRange(at(-2 * HOUR), at(-HOUR)));
        assertFalse(TimeUtils.isWithinRange(null, at(HOUR)));
        assertFalse(TimeUtils.isWithinRange(at(-HOUR), null));
        assertTrue(TimeUtils.isWithinRange("bad", at(HOUR)));
        assertFalse(TimeUtils.isWithinRange(at(-HOUR), "bad"));
    }

    @Test
    public void dateLineWeekdayIsThatOfItsDate() throws Exception {
        // TimeUtils' parse formatter keeps the zone it is loaded in, which the other tests use.
        Class.forName(TimeUtils.class.getName());
        // Kept so the default zone can be restored in the finally block; other tests format their
        // times in it.
        TimeZone saved = TimeZone.getDefault();
        Calendar china = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // UTC-12 is on another date than GMT+8 until 20:00 there, UTC+14 from 18:00 on.
        TimeZone.setDefault(TimeZone.getTimeZone(china.get(Calendar.HOUR_OF_DAY) < 20 ? "GMT-12:00" : "GMT+14:00"));
        try {
            // The expected line is formatted in the switched zone, so the test passes only when
            // getDateLine takes both the date and the weekday from the current default zone.
            assertEquals(new SimpleDateFormat("MM月dd日\tEEE", Locale.CHINA).format(new Date()), TimeUtils.getDateLine());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void backgroundUrlsByType() {
        // Checked before any key is stored: an unset key gives "NA".
        assertEquals("NA", BackgroundUrls.getBackgroundUrl(1));
        // Indexed by type, from 0 to 3; the strings must match the stored keys exactly as written.
        String[] keys = {"weather_bg_url", "default_bg_url", "uesr_bg_url", "rec_bg_url"};
        for (int type = 0; type < 4; type++) {
            PrefUtil.put(keys[type], "u" + type);
        }
        for (int type = 0; type < 4; type++) {
            assertEquals("u" + type, BackgroundUrls.getBackgroundUrl(type));
        }
        // A type past the last index gives "NA" even though every key is set.
        assertEquals("NA", BackgroundUrls.getBackgroundUrl(4));
    }
}
