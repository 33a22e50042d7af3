/*
 * Parses and formats times for display. Strings in the yyyy-MM-dd HH:mm:ss pattern become a Date
 * or epoch millis, and the current time is checked against a night window or a string range. It
 * also builds a month-day plus weekday line.
 */
package com.garteza.shuidiui.utils;

import android.text.format.DateFormat;
import android.text.format.Time;

import com.garteza.shuidiui.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtils {

    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 按照yyyy-MM-dd HH:mm:ss 的格式，字符串转日期
     */
    public static Date parseDate(String dateString) {
        try {
            return sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure is printed and reported as null, which parseToMillis turns into -1.
        return null;
    }

    /**
     * 判断当前时间是否处于夜间
     */
    public static boolean isNightTime() {
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        Logger.log("时间\t" + hour);
        // Night covers hours 18 to 23 and 0 to 6 inclusive, so 06:59 counts as night and 07:00
        // does not.
        if (hour >= 18 || hour <= 6) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前的时间是否在指定的两个日期内
     */
    public static boolean isWithinRange(String startTime, String endTime) {
        if (startTime == null || endTime == null) {
            return false;
        }
        long start = parseToMillis(startTime);
        long end = parseToMillis(endTime);
        long now = System.currentTimeMillis();
        // Both bounds are exclusive. An unparsable end becomes -1 and always gives false; an
        // unparsable start becomes -1, so only the end limits the range.
        if (now > start && now < end) {
            return true;
        }
        return false;
    }

    /**
     * 日期字符串转时间戳
     *
     * @return 时间戳，解析失败返回-1
     */
    public static long parseToMillis(String date) {
        Date parsed = TimeUtils.parseDate(date);
        if (null == parsed) {
            return -1L;
        } else {
            return parsed.getTime();
        }
    }

    /**
     * 返回当前 月日 周
     */
    public static String getDateLine() {
        return getCurrentDate() + "\t" + appendWeekday("周");
    }

    /**
     * 返回当前 月日
     */
    public static CharSequence getCurrentDate() {
        return DateFormat.format("MM月dd日", new Date());
    }

    /**
     * 返回 前缀+当前星期
     */
    public static String appendWeekday(String prefix) {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 of weekdayNames is read
        // on Sundays and the array needs seven entries.
        return prefix + AppConfig.weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
