/*
 * Stand-in for the maker's utility class com.fenvetro.util.TimeFormat, which no registry serves.
 * It holds only what the news event parts call.
 */
package com.fenvetro.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Formats times given in milliseconds since the epoch.
 */
public final class TimeFormat {
    /**
     * Formats in the default time zone.
     */
    public static final TimeFormat DEFAULT = new TimeFormat();

    private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    private TimeFormat() {
    }

    /**
     * Returns the date and time of specified time in the default time zone.
     *
     * @param time the time in milliseconds since the epoch.
     * @return the formatted date and time.
     */
    public String format(long time) {
        return formatter.format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()));
    }
}
