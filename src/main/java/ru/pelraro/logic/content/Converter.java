/*
 * Turns an input into an output of another type, with a separate params object to steer the
 * conversion.
 */
package ru.pelraro.logic.content;

public interface Converter<T, P, E> {
    E convert(T input, P params);
}
