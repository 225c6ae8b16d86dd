/*
 * Times named sections with System.nanoTime, keyed by the String's hashCode, so two keys with
 * equal hashes share one timer. start opens an interval and stop folds it into a running total.
 * The getters also add any interval that is still open. The print methods log totals only for keys
 * that have been stopped at least once.
 */
package com.obtarix.complexclient.core.utils;

import com.obtarix.complexclient.core.ComplexCore;

import java.util.HashMap;
import java.util.Map;

public class Stopwatch {

    /**
     * Per hash, the number of start calls that actually opened an interval.
     */
    private final HashMap<Integer, Integer> Iterations = new HashMap<>();

    private final HashMap<Integer, String> HashNames = new HashMap<>();
    private final HashMap<Integer, Long> TotalRunTime = new HashMap<>();

    /**
     * Holds the nanoTime an interval began, and is present only while that interval is open.
     */
    private final HashMap<Integer, Long> StartTime = new HashMap<>();

    public void reset(int hash) {
        HashNames.remove(hash);
        StartTime.remove(hash);
        TotalRunTime.remove(hash);
        Iterations.remove(hash);
    }

    public void reset(String key) {
        reset(key.hashCode());
    }

    public void stop(int hash) {
        if (!StartTime.containsKey(hash))
            return;

        // Example: a total of 2,000,000 ns plus an interval running from 5,000,000 to 8,000,000
        // gives 5,000,000 ns.
        TotalRunTime.put(hash, TotalRunTime.getOrDefault(hash, 0L) + System.nanoTime() - StartTime.getOrDefault(hash, 0L));
        StartTime.remove(hash);
    }

    public void stop(String key) {
        stop(key.hashCode());
    }

    public long getTotalTimeNanoseconds(int hash) {
        long start = StartTime.getOrDefault(hash, 0L);
        return TotalRunTime.getOrDefault(hash, 0L) + ((start > 0) ? System.nanoTime() - start : 0L);
    }

    public long getTotalTime(int hash) {
        long start = StartTime.getOrDefault(hash, 0L);
        // Same sum as the nanosecond getter, truncated to milliseconds: 2,999,999 ns gives 2.
        return (TotalRunTime.getOrDefault(hash, 0L) + ((start > 0) ? System.nanoTime() - start : 0L)) / 1_000_000L;
    }

    public void start(String key) {
        int hash = key.hashCode();
        // A second start while a timer is running is ignored and does not count as an iteration.
        if (StartTime.containsKey(hash))
            return;

        HashNames.put(hash, key);
        Iterations.put(hash, Iterations.getOrDefault(hash, 0) + 1);
        StartTime.put(hash, System.nanoTime());
    }

    private void printTime(int hash) {
        long time = getTotalTime(hash);
        ComplexCore.Log(HashNames.getOrDefault(hash, "(" + hash + ")") + " has had " +
                "(" +  time + ") " +
                "[" +TimeUtil.getNiceDate(time) + "] " +
                "in " +  Iterations.getOrDefault(hash, 0) + " with Starts");
    }

    private void printTimeNanoseconds(int hash) {
        long time = getTotalTimeNanoseconds(hash);
        ComplexCore.Log(HashNames.getOrDefault(hash, "(" + hash + ")") + " has had " +
                "(" +  time + ") " +
                "[" + TimeUtil.getNiceDateNanos(time) + "] " +
                "in " +  Iterations.getOrDefault(hash, 0) + " with Starts");
    }

    public void printAllKeys() {
        // Only keys with a stored total appear, so a key that was started but never stopped is
        // left out.
        for (Map.Entry<Integer, Long> v : TotalRunTime.entrySet()) {
            printTime(v.getKey());
        }
    }

    public void printAllKeysNanoseconds() {
        for (Map.Entry<Integer, Long> v : TotalRunTime.entrySet()) {
            printTimeNanoseconds(v.getKey());
        }
    }
}
