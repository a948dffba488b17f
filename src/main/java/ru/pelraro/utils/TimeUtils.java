/*
 * Holds Time, a clock object that reads the system wall clock.
 */
package ru.pelraro.utils;

/**
 * Time helpers.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * The clock.
     */
    public static class Time {
        public long getCurrentTimeMillis() {
            return System.currentTimeMillis();
        }
    }
}
