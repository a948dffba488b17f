package ru.pelraro.analytics;

/**
 * Marks a method that sends analytics events.
 */
public @interface Analytics {
}
