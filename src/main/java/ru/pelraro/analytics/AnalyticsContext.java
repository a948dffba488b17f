package ru.pelraro.analytics;

/**
 * A context that sends its analytics events itself; the plates send none for it.
 */
public interface AnalyticsContext {
}
