/*
 * Converts between epoch milliseconds, Date, Calendar and pattern strings, pulls fields out of
 * "y/M/d h:m:s"-style text by splitting, and renders durations and weekday labels. Methods taking
 * a Context read the system 12/24-hour setting through judgeTimeMode and choose an hh or HH
 * pattern from it. Any value other than "12", including null, selects the 24-hour form.
 * SimpleDateFormat objects are built per call with the default locale and, except in
 * formatDurationTime, the default time zone. Most parse failures are logged and turned into a
 * fallback (0, -1, an empty or default string), while stringToDate, longToDate, longToString and
 * stringToLong pass ParseException to the caller.
 */
package com.syritec.musicarc.utils;

import android.content.Context;
import android.provider.Settings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Splits at spaces and takes the first piece as the date part, then splits it on '/', so index
     * 0 is the year, 1 the month and 2 the day. If that piece has no '/', getMonth and getDay
     * throw ArrayIndexOutOfBoundsException and getYear returns the whole piece.
     */
    public static String getYear(String date) {
        String[] str = date.split(" ");
        return str[0].split("/")[0];
    }

    public static String getMonth(String date) {
        String[] str = date.split(" ");
        return str[0].split("/")[1];
    }

    public static String getDay(String date) {
        String[] str = date.split(" ");
        return str[0].split("/")[2];
    }

    /**
     * Hour, minute and second come from the piece after the first space, split on ':'. Input
     * without a space, or with fewer than three time fields, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getHour(String date) {
        String[] str = date.split(" ");
        return str[1].split(":")[0];
    }

    public static String getMinute(String date) {
        String[] str = date.split(" ");
        return str[1].split(":")[1];
    }

    public static String getSecond(String date) {
        String[] str = date.split(" ");
        return str[1].split(":")[2];
    }

    /**
     * The output stops at minutes, so seconds are dropped. hh prints the hour as 01 to 12 and HH
     * as 00 to 23.
     */
    public static String formatDate(Context context, long nowDate) {

        String judge = judgeTimeMode(context);
        Date date = new Date(nowDate);
        DateFormat dateFormat;
        if ("12".equals(judge)) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm");
        } else {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }
        String dates = dateFormat.format(date);
        return dates;
    }

    /**
     * The pattern holds only the date, so the 12/24-hour setting that is read does not change the
     * output.
     */
    public static String formatDateInChinese(Context context, long nowDate) {

        judgeTimeMode(context);
        Date date = new Date(nowDate);
        DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        return dateFormat.format(date);
    }

    /**
     * Uses the same 12/24-hour choice as formatDate(Context, long), but with CJK unit characters
     * after the year, month and day.
     */
    public static String formatDateForBackupTime(Context context, long nowDate) {

        String judge = judgeTimeMode(context);
        Date date = new Date(nowDate);
        DateFormat dateFormat;
        if ("12".equals(judge)) {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日 hh:mm");
        } else {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        }
        return dateFormat.format(date);
    }

    /**
     * Only the time of day is printed, with the hour chosen the same way as in formatDate(Context,
     * long).
     */
    public static String formatDateHourAndMin(Context context, long nowDate) {

        String judge = judgeTimeMode(context);
        Date date = new Date(nowDate);
        DateFormat dateFormat;
        if ("12".equals(judge)) {
            dateFormat = new SimpleDateFormat("hh:mm");
        } else {
            dateFormat = new SimpleDateFormat("HH:mm");
        }
        return dateFormat.format(date);
    }

    /**
     * Parses with the same pattern choice as formatDate(Context, long), so it reads that method's
     * output back to the minute. Any failure, including a null or mismatched string, is logged and
     * returns 0, the same value as the epoch itself.
     */
    public static long getTimeMillisForDate(Context context, String fristDate) {
        long fristTime = 0;
        try {
            String judge = judgeTimeMode(context);
            DateFormat dateFormat;
            if ("12".equals(judge)) {
                dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm");
            } else {
                dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            }

            Date begin = dateFormat.parse(fristDate);

            fristTime = begin.getTime();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return fristTime;
    }

    /**
     * Keeps the second and third dash-separated parts joined by '/', so "a-b-c" gives "b/c". With
     * two parts the buffer holds "b/" when the exception hits, and with one part it stays empty.
     */
    public static String formatDate(String time) {
        StringBuffer buffer = new StringBuffer();
        try {
            String[] str = time.split("-");
            buffer.append(str[1]).append("/").append(str[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();

    }

    public static String getWeek(String data) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

        Calendar cal = Calendar.getInstance();
        // Returned when parsing fails. It is the same label as index 1 of weekDays.
        String week = "周一";
        try {
            Date date = (Date) formatter.parseObject(data);
            cal.setTime(date);

            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
            // indexes weekDays from 0 to 6. For example, Wednesday gives 4 - 1 = 3.
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

            week = weekDays[w];
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return week;
    }

    /**
     * Formats the instant in the default time zone and reuses the string overload, so the weekday
     * is the local one.
     */
    public static String getWeek(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String data = formatter.format(date);
        return getWeek(data);
    }

    /**
     * @param context 上下文对象
     * @return 12,24
     */
    public static String judgeTimeMode(Context context) {
        // Returns the raw TIME_12_24 setting, "12" or "24" according to the Javadoc, or null when
        // the setting was never written. Each caller compares it with "12", so null acts as
        // 24-hour.
        String timeFormat = Settings.System.getString(
                context.getContentResolver(), Settings.System.TIME_12_24);
        return timeFormat;

    }

    /**
     * @param context 上下文对象
     * @return false白昼 true夜间
     */

    public static boolean isNightTime(Context context) {
        long nowTime = System.currentTimeMillis();
        String judge = judgeTimeMode(context);
        // Both branches mark night from 19:00 to midnight. In 12-hour mode any AM hour is day and
        // a PM hour above 6 on the KK scale (7 PM is 7) is night. The hours after midnight are
        // never night.
        if ("12".equals(judge)) {
            Calendar now = Calendar.getInstance();
            if (now.get(Calendar.AM_PM) == Calendar.AM) {// 为上午
                return false;
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd KK:mm");
                Date date = new Date(nowTime);
                String str = dateFormat.format(date);
                String[] time = str.split(" ");
                // KK (0-11, so 12:30 PM is 00) and HH always give two digits, so the first two
                // characters after the space are the hour.
                String Hour = time[1].substring(0, 2);
                if (Integer.parseInt(Hour) > 6) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = new Date(nowTime);
            String str = dateFormat.format(date);
            String[] time = str.split(" ");
            // HH always gives two digits, so substring(0, 2) is the hour. For example, 19:05 gives
            // 19 > 18, which is night.
            String Hour = time[1].substring(0, 2);
            if (Integer.parseInt(Hour) > 18) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * 求更新时间差分钟
     */
    public static int getUpdateTime(String updateTime) {
        // Stays -1 when the timestamp cannot be parsed.
        int dTime = -1;
        try {
            StringBuffer buffer = new StringBuffer();
            // Expects "date T time+offset". split("[+]") drops the offset, and the rest is parsed
            // in the default zone, so the offset value plays no part. Input without 'T' throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            String[] time = updateTime.split("T");
            String[] time2 = time[1].split("[+]");
            buffer.append(time[0]).append(" ").append(time2[0]);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dateFormat.parse(buffer.toString());
            long updateTimeMillis = date.getTime();
            long nowTimeMillis = System.currentTimeMillis();
            // Integer division truncates: 119999 ms elapsed gives 1 minute, and a timestamp in the
            // future gives a negative count.
            dTime = (int) ((nowTimeMillis - updateTimeMillis) / 1000 / 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dTime;

    }

    public static String getDateString(Calendar date) {
        String[] weekDayNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int min = date.get(Calendar.MINUTE);
        int weekIndex = date.get(Calendar.DAY_OF_WEEK) - 1;
        // Calendar.MONTH is zero-based, hence month + 1. The output has the same shape as
        // formatDate(Context, long) in 24-hour mode.
        return String.format(Locale.getDefault(), "%d/%02d/%02d %02d:%02d", year, month + 1, day, hour, min);
    }

    /**
     * 将毫秒数转换成时长字符串
     * <p>
     * 1 小时 3600 000 毫秒 1000*60*60 1 分钟 60 000 毫秒 1000*60 1 天 86 400 000 毫秒 1000*60*60*24
     */
    public static String formatDuring(long mss) {
        StringBuffer buffer = new StringBuffer();
        // For example, 90061000 ms is 86400000 + 3600000 + 60000 + 1000 and gives 1 day, 1 hour, 1
        // minute and 1 second. Zero units are left out, so 0 ms or anything under 1000 ms returns
        // an empty string.
        long days = mss / (1000 * 60 * 60 * 24);

        if (days != 0) {
            buffer.append(days + "天");
        }

        // Each unit takes the remainder below the next larger unit and keeps only whole units.
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        if (hours != 0) {
            buffer.append(hours + "时");
        }

        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        if (minutes != 0) {
            buffer.append(minutes + "分");
        }

        long seconds = (mss % (1000 * 60)) / 1000;
        if (seconds != 0) {
            buffer.append(seconds + "秒");
        }
        return buffer.toString();

    }

    public static String formatDurationTime(long durationTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

        // 设置时区
        format.setTimeZone(TimeZone.getTimeZone("CTM-8"));

        // The duration is treated as an instant after the epoch and printed as a time of day, so
        // it wraps every 24 hours. It equals the duration only when the zone offset is zero; for
        // example, 3723000 ms then gives 01:02:03.
        return format.format(new Date(durationTime));
    }

    /**
     * @param date   需要时间
     * @param dayNum 差的天数
     */
    public static String getDay(Date date, int dayNum) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adds calendar days, so month and year boundaries roll over. The result is printed with
        // hh, a 12-hour field.
        calendar.add(Calendar.DATE, dayNum);// 整数往后推,负数往前移动
        return dateToString(calendar.getTime(), "yyyy/MM/dd hh:mm");
    }

    /**
     * 将日期转化为特定格式的字符串
     *
     * @param data       : 需要转换为字符串的日期
     * @param formatType :格式为yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒
     */
    public static String dateToString(Date data, String formatType) {
        // The pattern is compiled on every call, and an invalid formatType throws
        // IllegalArgumentException.
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * 将时间戳转化为特定格式的日期
     *
     * @param currentTime :
     *                    时间戳【如1462868125180】
     * @param formatType  :
     *                    格式为yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒，
     * @return String类型
     * @throws ParseException
     */
    public static String longToString(long currentTime, String formatType)
            throws ParseException {
        // The value first goes through a format-and-parse round trip, so the output is the same as
        // formatting currentTime directly with formatType.
        Date date = longToDate(currentTime, formatType); // long类型转成date类型
        return dateToString(date, formatType); // date类型转成string
    }

    /**
     * 将字符串转为日期
     *
     * @throws ParseException
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date;
        date = formatter.parse(strTime);
        return date;
    }

    /**
     * 将时间戳转化为特定格式的日期
     *
     * @param currentTime :
     *                    时间戳【如1462868125180】
     * @param formatType  :
     *                    格式为yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒，
     * @return Date类型
     * @throws ParseException
     */
    public static Date longToDate(long currentTime, String formatType)
            throws ParseException {
        // Formatting and then parsing truncates to the precision of the pattern: with "yyyy-MM-dd"
        // the time of day becomes midnight in the default zone.
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
        return stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
    }

    /**
     * 转换为时间戳
     *
     * @throws ParseException
     */
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        // Parses in the default time zone and returns epoch milliseconds. Text the pattern cannot
        // read throws ParseException to the caller.
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }

    /**
     * 转换为long类型
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

}
