/*
 * Static helpers for formatting money, percentages and dates, parsing text with fallback values,
 * simple input validation, MD5 hashing and file copying. The parsers never throw on bad text and
 * return zero or a fixed far-future date instead, so callers cannot tell bad input from a real
 * zero.
 */
package com.selnotor.assetsmonitor_family.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static String toMoneyString(long value) {
        return toMoneyString(value, false);
    }
    /**
     * Groups digits US-style, so 1234567 becomes "￥1,234,567"; when masked, five asterisks replace
     * the amount whatever its size.
     */
    public static String toMoneyString(long value, boolean isMasked) {
        return "￥" + (isMasked?"*****":NumberFormat.getNumberInstance(Locale.US).format(value));
    }

    /**
     * Adds an explicit plus only for positive values: 500 gives "￥+500", -500 gives "￥-500" and 0
     * gives "￥0".
     */
    public static String toMoneyDeltaString(long value) {
        return "￥" + (value>0?"+":"") + NumberFormat.getNumberInstance(Locale.US).format(value);
    }

    /**
     * The value is already in percent units and is not scaled; up to four decimals are kept and
     * trailing zeros dropped, so 5.123456 gives "5.1235" and 2.0 gives "2".
     */
    public static String toPercentageNumber(double value) {
        DecimalFormat df = new DecimalFormat("#.####");
        return df.format(value);
    }

    public static String toPercentage(double value) {
        return toPercentageNumber(value) + "%";
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    public static Long getCurrentTime() {
        return getCurrentDate().getTime();
    }

    public static String getCurrentTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return sdf.format(getCurrentDate());
    }

    /**
     * Parses yyyy-MM-dd in the default time zone, giving midnight of that day; null or malformed
     * text is caught and yields the fallback below.
     */
    public static Date toDate(String s) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s);
        } catch (Exception e) {
            // unparsable dates fall back to a far-future date
            date = getCurrentDate();
            date.setTime(32503564800000L);
        }
        return date;
    }

    /**
     * Truncates a timestamp to midnight on the first day of its month, because clear() resets the
     * time fields before set() writes year, month and day.
     */
    public static Date toMonth(long milliseconds) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(milliseconds));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);

        c.clear();
        c.set(year, month, 1);
        return c.getTime();
    }

     /**
      * Truncates as toMonth does, then add() moves one month on, so a December date rolls over to
      * January 1 of the next year.
      */
     public static Date nextMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);

        c.clear();
        c.set(year, month, 1);
        c.add(Calendar.MONTH, 1);
        return c.getTime();
    }

    public static String toDateTimeString(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(new Date(milliseconds));
    }

    public static String toDateString(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(new Date(milliseconds));
    }

    public static String toDateStringInMonth(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.US);
        return sdf.format(new Date(milliseconds));
    }

    public static Long toLong(String s) {
        Long v;
        try {
            v = Long.valueOf(s);
        } catch (Exception e) {
            v = 0l;
        }
        return v;
    }

    public static Double toDouble(String s) {
        Double v;
        try {
            v = Double.valueOf(s);
        } catch (Exception e) {
            v = 0d;
        }
        return v;
    }

    public static boolean checkStringValidation(String inputValue) {
        return inputValue != null && inputValue.length() > 0;
    }

    public static boolean checkIntegerStringValidation(String inputValue) {
        return !checkStringValidation(inputValue) ? false : inputValue.matches("[0-9]+");
    }

    public static boolean checkEmailValidation(String inputValue) {
        return !checkStringValidation(inputValue) ? false : inputValue.matches(".+@.+\\..+");
    }

    /**
     * Returns lowercase hex built through BigInteger, or null if hashing throws; the string is
     * encoded with the platform default charset.
     */
    public static String getMD5Digest(String s) {
        String md = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(s.getBytes());
            md = new BigInteger(1, md5.digest()).toString(16);
        } catch (Exception e) {
        }
        return md;
    }

    /**
     * Try-with-resources closes both channels even when the transfer throws; FileOutputStream
     * truncates an existing destination first.
     */
    public static void fileCopy(File sourceFile, File destFile) throws IOException {
        try (FileChannel inChannel = new FileInputStream(sourceFile).getChannel();
             FileChannel outChannel = new FileOutputStream(destFile).getChannel()) {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }
}
