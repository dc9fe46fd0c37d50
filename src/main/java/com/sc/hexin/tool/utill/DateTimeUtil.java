/*
 * Static helpers that convert between epoch milliseconds and text. They cover fixed-pattern
 * formatting and parsing in the default time zone, minute and day differences from now, labels
 * relative to today, and mm:ss or HH:mm:ss durations. Each method builds its own SimpleDateFormat
 * or Calendar, so calls share no mutable state.
 */
package com.sc.hexin.tool.utill;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    public static String getCurrentData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(System.currentTimeMillis());                    //获取当前时间
    }

    /**
     * Tries yyyy-MM-dd HH:mm:ss first, then date-only yyyy-MM-dd, which gives local midnight;
     * empty input or text matching neither pattern gives 0.
     */
    public static long stringToLong(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return 0;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sdf.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();

            sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return sdf.parse(dateString).getTime();
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    public static String longToYear(long times) {
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
        return sdFormat.format(times);
    }

    public static String longToYearAndMonthAndDay(long times) {
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdFormat.format(times);
    }

    public static int getTimeInterval(long time) {
        // Whole minutes elapsed since time, truncated: 150,000 ms ago gives 2, and a future time
        // gives a negative value.
        return (int) ((System.currentTimeMillis() - time) / (1000 * 60));
    }

    public static int getTimeIntervalDay(long time) {
        // Opposite sign to getTimeInterval: whole days until time, so a past time is negative and
        // anything under 24 hours away gives 0.
        return (int) ((time - System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
    }

    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }

        String dateText;

        Calendar calendar = Calendar.getInstance();

        // Today's day and year are read before setTime reuses the calendar; in the other order the
        // date would be compared with itself.
        int newToDay = calendar.get(Calendar.DAY_OF_YEAR);

        int newToYear = calendar.get(Calendar.YEAR);

        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);

        int day = calendar.get(Calendar.DAY_OF_YEAR);

        int minute = calendar.get(Calendar.MINUTE);

        // The hour is not padded but the minute is, so 9 and 5 give 9:05.
        dateText = calendar.get(Calendar.HOUR_OF_DAY) + ":";

        if (minute < 10) {
            dateText += "0" + minute;
        } else {
            dateText += minute;
        }

        // Same day returns the bare time, one day earlier in the same year adds the 昨天 prefix, and
        // earlier in the same year gives M月d日 plus time and a trailing space. Everything else,
        // including later dates and yesterday across a year boundary, uses the full year form.
        if (newToDay == day && newToYear == year) {
            return dateText;
        } else if (newToDay - day == 1 && newToYear == year) {
            dateText = "昨天 " + dateText;
        } else if (newToDay - day > 1 && newToYear == year) {
            dateText = calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 " + dateText + " ";
        } else {
            dateText = year + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + dateText + " ";
        }

        return dateText;
    }

    private static final int MSEC = 1;

    private static final int SEC  = 1000;

    private static final int MIN  = 60000;

    private static final int HOUR = 3600000;

    private static final int DAY  = 86400000;

    /**
     * A 30-day month and a 360-day year, computed as long because both exceed the int range.
     */
    private static final long MONTH = 30 * 24 * 60 * 60 * 1000L;

    private static final long YEAR = 12 * 30 * 24 * 60 * 60 * 1000L;

    public static String getTimeSpanByNow(final long millis) {
        // Future times give a negative span and so fall into 刚刚. For example, 90,000 ms gives 1分钟前
        // and 45 days gives 1月前; only a span exactly equal to YEAR reaches the %tF fallback.
        long span = System.currentTimeMillis() - millis;
        if (span < 1000) {
            return "刚刚";
        } else if (span < MIN) {
            return String.format(Locale.getDefault(), "%d秒前", span / SEC);
        } else if (span < HOUR) {
            return String.format(Locale.getDefault(), "%d分钟前", span / MIN);
        } else if (span < DAY) {
            return String.format(Locale.getDefault(), "%d小时前", span / HOUR);
        } else if (span < MONTH) {
            return String.format(Locale.getDefault(), "%d天前", span / DAY);
        } else if (span < YEAR) {
            return String.format(Locale.getDefault(), "%d月前", span / MONTH);
        } else if (span > YEAR){
            return String.format(Locale.getDefault(), "%d年前", span / YEAR);
        } else {
            return String.format("%tF", millis);
        }
    }


    public static String getTime(long time) {
        long second = 1000, minute = second * 60, hour = minute * 60, day = hour * 24;

        // Splits time into days, hours, minutes and seconds but returns only minutes and seconds,
        // so 3,725,000 ms (1h 2m 5s) gives 02:05.
        Long theDay = time / day;
        Long theHour = (time - theDay * day) / hour;
        Long theMinute = (time - theDay * day - theHour * hour) / minute;
        Long theSecond = (time - theDay * day - theHour * hour - theMinute * minute) / second;

        String minuteText = theMinute > 0 ? theMinute < 10 ? "0" + theMinute : "" + theMinute : "00";
        String secondText = theSecond > 0 ? theSecond < 10 ? "0" + theSecond : "" + theSecond : "00";

        return (minuteText + ":" + secondText);
    }

    private static final long second = 1000;

    private static final long minute = second * 60;

    private static final long hour = minute * 60;

    private static final long day = hour * 24;

    /**
     * These lowercase constants use 31-day months, unlike MONTH and YEAR above; longToString reads
     * only hour and minute.
     */
    private static final long month = day * 31;

    private static final long year = month * 12;

    public static String longToString(long millisecond) {
        long time = millisecond;
        // Hours are not wrapped at 24: 90,000,000 ms gives 25:00:00, while 125,000 ms has no hour
        // and gives 02:05.
        long lHour = time / hour;
        long lMinute = (time - hour * lHour) / minute;
        long lSecond = (time - hour * lHour - minute * lMinute) / 1000;
        String strHour = lHour < 10 ? "0" + lHour : lHour + "";
        String strMinute = lMinute < 10 ? "0" + lMinute : lMinute + "";
        String strSecond = lSecond < 10 ? "0" + lSecond : lSecond + "";
        if (lHour > 0) {
            return strHour + ":" + strMinute + ":" + strSecond;
        }else {
            return strMinute + ":" + strSecond;
        }
    }
}
