package ru.pelraro.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.MailApplication;

/**
 * Serves the app's shared objects by their class; MailApplication holds the one instance.
 */
public class Locator {

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static Locator from(Context context) {
        return ((MailApplication) context.getApplicationContext()).getLocator();
    }

    public <T> void register(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    public <T> T locate(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }
}
