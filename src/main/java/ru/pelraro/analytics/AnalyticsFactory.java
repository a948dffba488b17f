package ru.pelraro.analytics;

import android.content.Context;

import java.util.Map;

import ru.pelraro.util.log.Log;

/**
 * Gives the app's analytics. The analytics service is not rebuilt: the events are written to the
 * log.
 */
public class AnalyticsFactory {

    private static final Log LOG = Log.getLog(AnalyticsFactory.class);
    private static final AnalyticsFactory INSTANCE = new AnalyticsFactory();

    private AnalyticsFactory() {
    }

    public static AnalyticsFactory from(Context context) {
        return INSTANCE;
    }

    public void sendEvent(String name, Map<String, String> params) {
        LOG.d("event " + name + " " + params);
    }

    /**
     * An event whose parameters may identify the message.
     */
    public void sendExtendedEvent(String name, Map<String, String> params) {
        LOG.d("extended event " + name + " " + params);
    }
}
