package ru.pelraro.logic.content;

/**
 * The kind of error a header load reports.
 */
public interface HeaderEventError {
}
