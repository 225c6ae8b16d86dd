/*
 * Formats durations as readable text by splitting a count into weeks, days, hours, minutes,
 * seconds and, for some methods, smaller units. Each nonzero part is joined with its singular or
 * plural label, largest unit first. Zero parts are skipped, and a result with no parts becomes
 * "Now". Negative inputs yield only negative parts, so they also give "Now".
 */
package com.obtarix.complexclient.core.utils;

public class TimeUtil {
    @SuppressWarnings("ALL")
    public static String getNiceDate(long milliseconds) {
        return getNiceDate(milliseconds, false);
    }

    /**
     * Takes milliseconds; for example, 90,061,000 gives 90,061 s, 1,501 min, 25 h and 1 day, which
     * reduce to "1 Day 1 Hour 1 Minute 1 Second".
     */
    public static String getNiceDate(long milliseconds, boolean includeMillis) {
        long secs = milliseconds / 1000L;
        long mins = secs / 60L;
        long hours = mins / 60L;
        long days = hours / 24L;
        long weeks = days / 7L;

        // Each unit was derived from the full quotient above, so the remainders must be taken only
        // after all the divisions.
        days = days % 7;
        hours = hours % 24;
        mins = mins % 60;
        secs = secs % 60;
        milliseconds = milliseconds % 1000;

        String out = "";

        // weeks is never reduced by a modulus, so large inputs show as many weeks rather than any
        // larger unit.
        if (weeks > 0) {
            if (!out.isEmpty())
                out += " ";
            // The plural s is dropped only when the count is exactly 1.
            out += weeks + " Week" + (weeks == 1 ? "" : "s");
        }

        if (days > 0) {
            if (!out.isEmpty())
                out += " ";
            out += days + " Day" + (days == 1 ? "" : "s");
        }

        if (hours > 0) {
            if (!out.isEmpty())
                out += " ";
            out += hours + " Hour" + (hours == 1 ? "" : "s");
        }

        if (mins > 0) {
            if (!out.isEmpty())
                out += " ";
            out += mins + " Minute" + (mins == 1 ? "" : "s");
        }

        if (secs > 0) {
            if (!out.isEmpty())
                out += " ";
            out += secs + " Second" + (secs == 1 ? "" : "s");
        }

        // Millisecond remainders show only when asked for, so 999 ms without them formats as
        // "Now".
        if (includeMillis) {
            if (milliseconds > 0) {
                if (!out.isEmpty())
                    out += " ";
                out += milliseconds + " Milli" + (milliseconds == 1 ? "" : "s");
            }
        }

        if (out.isEmpty())
            out = "Now";

        return out;
    }

    public static String getNiceDateNanos(long nanoseconds) {
        // Units cascade by integer division, so 1,500,250 ns gives 1,500 micros and 1 milli; the
        // remainders below then give "1 Milli 500 Micros 250 Nanos".
        long micros = nanoseconds / 1000L;
        long millis = micros / 1000L;
        long secs = millis / 1000L;
        long mins = secs / 60L;
        long hours = mins / 60L;
        long days = hours / 24L;
        long weeks = days / 7L;

        days = days % 7;
        hours = hours % 24;
        mins = mins % 60;
        secs = secs % 60;
        millis = millis % 1000;
        micros = micros % 1000;
        nanoseconds = nanoseconds % 1000;

        String out = "";

        if (weeks > 0) {
            if (!out.isEmpty())
                out += " ";
            out += weeks + " Week" + (weeks == 1 ? "" : "s");
        }

        if (days > 0) {
            if (!out.isEmpty())
                out += " ";
            out += days + " Day" + (days == 1 ? "" : "s");
        }

        if (hours > 0) {
            if (!out.isEmpty())
                out += " ";
            out += hours + " Hour" + (hours == 1 ? "" : "s");
        }

        if (mins > 0) {
            if (!out.isEmpty())
                out += " ";
            out += mins + " Minute" + (mins == 1 ? "" : "s");
        }

        if (secs > 0) {
            if (!out.isEmpty())
                out += " ";
            out += secs + " Second" + (secs == 1 ? "" : "s");
        }

        if (millis > 0) {
            if (!out.isEmpty())
                out += " ";
            out += millis + " Milli" + (millis == 1 ? "" : "s");
        }

        if (micros > 0) {
            if (!out.isEmpty())
                out += " ";
            out += micros + " Micro" + (micros == 1 ? "" : "s");
        }

        if (nanoseconds > 0) {
            if (!out.isEmpty())
                out += " ";
            out += nanoseconds + " Nano" + (nanoseconds == 1 ? "" : "s");
        }

        if (out.isEmpty())
            out = "Now";

        return out;
    }

    public static String getNiceDatePast(long longVal) {
        // Defaults to the long form with the Ago suffix.
        return getNiceDatePast(longVal, false);
    }

    /**
     * Input is milliseconds with sub-second remainders dropped; 3,900,000 gives "1 Hour 5 Minutes
     * Ago", or "1h 5m" in mini form.
     */
    public static String getNiceDatePast(long longVal, boolean mini) {
        long secs = longVal / 1000;
        long mins = secs / 60;
        long hours = mins / 60;
        long days = hours / 24;
        long weeks = days / 7;

        days = days % 7;
        hours = hours % 24;
        mins = mins % 60;
        secs = secs % 60;

        String out = "";

        if (weeks > 0) {
            if (!out.isEmpty())
                out += " ";
            // Mini form uses a single letter per unit with no plural, for example "2w 3d".
            out += weeks + (mini ? "w" : " Week" + (weeks == 1 ? "" : "s"));
        }

        if (days > 0) {
            if (!out.isEmpty())
                out += " ";
            out += days + (mini ? "d" : " Day" + (days == 1 ? "" : "s"));
        }

        if (hours > 0) {
            if (!out.isEmpty())
                out += " ";
            out += hours + (mini ? "h" : " Hour" + (hours == 1 ? "" : "s"));
        }

        if (mins > 0) {
            if (!out.isEmpty())
                out += " ";
            out += mins + (mini ? "m" : " Minute" + (mins == 1 ? "" : "s"));
        }

        if (secs > 0) {
            if (!out.isEmpty())
                out += " ";
            out += secs + (mini ? "s" : " Second" + (secs == 1 ? "" : "s"));
        }

        if (out.isEmpty())
            out = "Now";
        else if (!mini)
            out += " Ago";

        return out;
    }
}
