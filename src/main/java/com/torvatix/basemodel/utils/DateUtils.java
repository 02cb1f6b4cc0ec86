package com.torvatix.basemodel.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** [0] is the backend's time format, [14] the app's display format of a date with time. */
    public static String[] parsePatterns = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy/MM",
            "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd", "yyyy.MM",
            "MM-dd HH:mm", "HH:mm:ss", "HH:mm", "yyyy.MM.dd HH:mm"};

    public static String getSystemTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** Reformats a date text; "" for an empty one, the text itself when it does not parse. */
    public static String getStringDate(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) return "";
        try {
            Date d = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(d);
        } catch (ParseException e) {
            return date;
        }
    }
}
