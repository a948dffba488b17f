/*
 * Copies state between two objects of the same type; from is the source and to is the target.
 */
package ru.pelraro.logic.content;

public interface Mapper<T> {
    void mapFrom(T to, T from);
}
