/*
 * Each Log keeps a tag and a level, taken from LogConfig or defaulted to the simple class name and
 * D.
 */
package ru.pelraro.util.log;

/**
 * Writes to android.util.Log under the tag and level of the class's LogConfig.
 */
public class Log {

    private final String tag;
    private final Level level;

    private Log(String tag, Level level) {
        this.tag = tag;
        this.level = level;
    }

    public static Log getLog(Class<?> clazz) {
        LogConfig config = clazz.getAnnotation(LogConfig.class);
        return config != null ? new Log(config.logTag(), config.logLevel()) : new Log(clazz.getSimpleName(), Level.D);
    }

    public void d(String message) {
        // Debug output is written only when the configured level is V or D. A class set to W gets
        // a positive compareTo and is skipped.
        if (level.compareTo(Level.D) <= 0) {
            android.util.Log.d(tag, message);
        }
    }

    public void w(String message) {
        w(message, null);
    }

    public void w(String message, Throwable throwable) {
        // The w and e methods write whatever the configured level is.
        android.util.Log.w(tag, message, throwable);
    }

    public void e(String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
