/*
 * Checks how TimeUtil words a duration in its long, short, past and nanosecond forms, that
 * Stopwatch totals and prints only the keys it has finished, and that ThreadPool stops repeating a
 * task once the task returns true.
 */
package com.obtarix.complexclient.core.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class UtilsTest {
    @Test
    void timeFormats() {
        // This is 17 days, 2 h, 5 min, 30 s and 250 ms, and without the millis flag the 250 ms is
        // dropped.
        long ms = ((((2 * 7 + 3) * 24 + 2) * 60 + 5) * 60 + 30) * 1000L + 250;
        assertEquals("2 Weeks 3 Days 2 Hours 5 Minutes 30 Seconds", TimeUtil.getNiceDate(ms));
        // 90,061,001 ms is 86,400,000 + 3,600,000 + 60,000 + 1,000 + 1, so every unit is 1 and
        // takes the singular.
        assertEquals("1 Day 1 Hour 1 Minute 1 Second 1 Milli", TimeUtil.getNiceDate(90_061_001L, true));
        assertEquals("250 Millis", TimeUtil.getNiceDate(250, true));
        // Anything under a second without millis gives Now, and so does any negative value.
        assertEquals("Now", TimeUtil.getNiceDate(999));
        assertEquals("Now", TimeUtil.getNiceDate(-5000, true));
        assertEquals("1 Milli 500 Micros", TimeUtil.getNiceDateNanos(1_500_000L));
        // 604,800 s is one week, 62 s is a minute and two seconds, and 1 ns remains, while the
        // zero units are left out.
        assertEquals("1 Week 1 Minute 2 Seconds 1 Nano", TimeUtil.getNiceDateNanos(604_862_000_000_001L));
        // 3,661,500 ms is 1 h 1 min 1 s plus 500 ms that the past form drops, and true selects the
        // short units.
        assertEquals("1h 1m 1s", TimeUtil.getNiceDatePast(3_661_500L, true));
        assertEquals("1 Hour 1 Minute 1 Second Ago", TimeUtil.getNiceDatePast(3_661_500L));
        // 1,296,000,000 ms is 15 days, which is two weeks and a day.
        assertEquals("2w 1d", TimeUtil.getNiceDatePast(1_296_000_000L, true));
        assertEquals("Now", TimeUtil.getNiceDatePast(999));
    }

    @Test
    void stopwatchPrintsTotalsThroughTimeUtil() throws Exception {
        Stopwatch sw = new Stopwatch();
        for (int i = 0; i < 2; i++) {
            sw.start("load");
            // Start and stop are each called twice per pass, yet the printout must report 2
            // starts, one per pass.
            sw.start("load");
            Thread.sleep(30);
            sw.stop("load");
            sw.stop("load");
        }
        // This key is left running so the test can show that the printout skips a key that was
        // never stopped.
        sw.start("running");
        long total = sw.getTotalTime("load".hashCode());
        assertTrue(total >= 60 && total < 5000, "total " + total);
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // stderr is captured for the printout and restored in finally, so a failed print does not
        // leave later tests writing to the buffer.
        System.setErr(new PrintStream(out, true));
        try {
            sw.printAllKeys();
        } finally {
            System.setErr(err);
        }
        String log = out.toString();
        assertTrue(log.contains("load has had (" + total + ") [" + TimeUtil.getNiceDate(total) + "] in 2 with Starts"), log);
        assertFalse(log.contains("running"), log);
    }

    @Test
    void repeatUntilCompleteStopsOnTrue() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        ThreadPool.createNewThreadPool("test-pool", 1).repeatUntilComplete(() -> {
            if (calls.incrementAndGet() < 3)
                return false;
            done.countDown();
            return true;
        }, 5);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The pause gives time for any extra run, so a count of exactly 3 shows the task stopped
        // after it returned true.
        Thread.sleep(100);
        assertEquals(3, calls.get());
    }
}
