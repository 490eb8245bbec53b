/*
 * Text helpers: a check for an 11-digit number, and a relative "time ago" label built from
 * localized string resources.
 */
package com.selvavia.jiajiaapp.dialog;

import android.content.Context;

import com.selvavia.jiajiaapp.china.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtil {

    /**
     * The whole string must be exactly 11 digits, so forms with "+", spaces or dashes fail.
     */
    public static boolean isPhoneNumber(String number) {
        Pattern pattern = Pattern.compile("\\d{11}");
        Matcher match = pattern.matcher(number);
        return match.matches();
    }

    /**
     * dateTime must be "yyyy-MM-dd HH:mm:ss" in the device's time zone; any parse error returns
     * the input unchanged.
     */
    public static String formatTimeAgo(Context ctx, String dateTime) {
        String monthAgo = ctx.getString(R.string.string_month_ago);
        String dayAgo = ctx.getString(R.string.string_day_ago);
        String hourAgo = ctx.getString(R.string.string_hour_ago);
        String minuteAgo = ctx.getString(R.string.string_minute_ago);
        String momentAgo = ctx.getString(R.string.string_just_now);
        String timeAgoSuffix = ctx.getString(R.string.string_ago);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date d1 = sdf.parse(dateTime);
            Date d2 = new Date();

            // 毫秒ms
            long diff = d2.getTime() - d1.getTime();
            long diffDays = diff / (24 * 60 * 60 * 1000);
            // 不足一天的小时数与不足一小时的分钟数
            long diffHours = diff / (60 * 60 * 1000) - diffDays * 24;
            // Example: a gap of 1 day 3 h 20 min gives diffDays 1, diffHours 3, diffMinutes 20,
            // and the day branch wins.
            long diffMinutes = diff / (60 * 1000) - diffDays * 24 * 60 - diffHours * 60;

            // Months count in 30-day blocks: 31 to 59 days give 1, 75 days give 2, and exactly 30
            // days still shows as days.
            if (diffDays > 30) {
                return String.format("%d%s%s", diffDays / 30, monthAgo, timeAgoSuffix);
            }
            if (diffDays > 0) {
                return String.format("%d%s%s", diffDays, dayAgo, timeAgoSuffix);
            }
            if (diffHours > 0) {
                return String.format("%d%s%s", diffHours, hourAgo, timeAgoSuffix);
            }
            if (diffMinutes > 0) {
                return String.format("%d%s%s", diffMinutes, minuteAgo, timeAgoSuffix);
            }
            // Also returned for gaps under one minute and for times in the future, where every
            // difference is zero or negative.
            return momentAgo;
        } catch (Exception e) {
            return dateTime;
        }
    }
}
