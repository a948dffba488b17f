/*
 * Immutable pair of a string key and a string value.
 */
package ru.pelraro.logic.content;

public final class KeyValuePair {
    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        // The labels printed are "mKey" and "mValue", not the field names.
        return "KeyValuePair{" +
                "mKey='" + key + '\'' +
                ", mValue='" + value + '\'' +
                '}';
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
