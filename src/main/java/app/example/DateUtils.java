/*
 * Parses and formats dates in one fixed pattern under the US locale, and measures the span between
 * two dates in a chosen time unit.
 */
package app.example;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the offer-wall server writes them ("yyyy-MM-dd HH:mm:ss").
 */
public class DateUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Date parseDate(String text) throws ParseException {
        // A new SimpleDateFormat is built on each call rather than shared, because that class
        // keeps state while it parses and formats.
        return new SimpleDateFormat(FORMAT, Locale.US).parse(text);
    }

    /** Null for a null date. */
    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(FORMAT, Locale.US).format(date);
    }

    public static long elapsedTime(Date from, Date to, TimeUnit unit) {
        // convert truncates, so 90 minutes asked for in HOURS gives 1, and a 'to' earlier than
        // 'from' gives a negative result.
        return unit.convert(to.getTime() - from.getTime(), TimeUnit.MILLISECONDS);
    }
}
