/*
 * Keeps the application context and builds a new Configuration on every getConfiguration call.
 */
package ru.pelraro.config;

import android.content.Context;

import ru.pelraro.MailApplication;

/**
 * Gives the app's configuration; MailApplication holds the one instance.
 */
public class ConfigurationRepository {

    private final Context context;

    public ConfigurationRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConfigurationRepository from(Context context) {
        // The cast needs the application to be MailApplication, and the result is null before its
        // onCreate has run.
        return ((MailApplication) context.getApplicationContext()).getConfigurationRepository();
    }

    public Configuration getConfiguration() {
        return new Configuration(context);
    }
}
