/*
 * Converts attribute dates to and from their string form. formatDate writes an ISO 8601 date-time
 * with milliseconds and the default zone's offset, which parseDateString reads back to the same
 * instant. parseDateString also takes a plain date ("2011-06-17") and a date-time without
 * offset ("2011-06-17T10:20:44"), both as default-zone local time. Each call gets a new
 * SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.zalnodex.wf.attributes.shared;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private static final String FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /** Tried in order; the first that reads the whole string wins. */
    private static final String[] PARSE_PATTERNS = {
            FORMAT_PATTERN,
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd" };

    private DateUtil() {
        // Static
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format;
    }

    /**
     * @param dateStr the date string
     * @return the date, or null for a null or blank string
     * @throws IllegalArgumentException if the string has none of the accepted shapes
     */
    public static Date parseDateString(String dateStr) {
        if (dateStr == null || dateStr.trim().isEmpty()) return null;
        String str = dateStr.trim();
        for (String pattern : PARSE_PATTERNS) {
            ParsePosition position = new ParsePosition(0);
            Date date = format(pattern).parse(str, position);
            if (date != null && position.getIndex() == str.length()) {
                return date;
            }
        }
        throw new IllegalArgumentException("Unparseable date: '" + dateStr + "'");
    }

    public static String formatDate(Date date) {
        if (date == null) return null;
        return format(FORMAT_PATTERN).format(date);
    }
}
