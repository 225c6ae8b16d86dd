/*
 * Wraps a ScheduledThreadPoolExecutor of daemon threads, so its threads don't keep the JVM
 * running, and offers one-shot, fixed-rate and retry-until-true scheduling. Instances come only
 * from the static factory, and every method delegates to the one executor.
 */
package com.obtarix.complexclient.core.utils;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    private final ScheduledThreadPoolExecutor pool;

    private ThreadPool(String name, int size) {
        // The name is passed to ThreadFactoryBuilder as a format string with the thread counter as
        // its argument, so a %d in it numbers the threads; a null name uses a fixed default.
        pool = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(size,
                new ThreadFactoryBuilder().setDaemon(true).setNameFormat(name == null ? "Complex Pool" : name).build()
        );
    }

    public static ThreadPool createNewThreadPool(String name, int size) {
        return new ThreadPool(name, size);
    }

    public void setSize(int size) {
        pool.setCorePoolSize(size);
    }


    public ScheduledFuture<?> submit(Runnable runnable) {
        // The cast works because this executor's submit returns a ScheduledFuture.
        return (ScheduledFuture<?>) pool.submit(runnable);
    }

    /**
     * Schedules a runnable once after a certain milliseconds
     */
    public ScheduledFuture<?> schedule(Runnable runnable, long delay) {
        return schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        return pool.schedule(runnable, delay, timeUnit);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable, long delay, long period) {
        // Unlike the two-argument schedule, which uses milliseconds, this overload reads delay and
        // period as seconds.
        return scheduleAtFixedRate(runnable, delay, period, TimeUnit.SECONDS);
    }

    /**
     * Schedule a reoccurring Runnable every provided Time Unit
     */
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable, long delay, long period, TimeUnit timeUnit) {
        return pool.scheduleAtFixedRate(runnable, delay, period, timeUnit);
    }

    public ScheduledFuture<?> repeatUntilComplete(Callable<Boolean> task, long period) {
        return repeatUntilComplete(task, period, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> repeatUntilComplete(Callable<Boolean> task, long period, TimeUnit timeUnit) {
        // Each false result schedules a fresh run after another period, while true or an exception
        // ends the chain. The returned future covers only the first run, so cancelling it later
        // doesn't stop the reruns.
        return schedule(() -> {
            try {
                if (!task.call())
                    repeatUntilComplete(task, period, timeUnit);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }, period, timeUnit);
    }
}
