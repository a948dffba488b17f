package ru.pelraro.filemanager.core.model;

/**
 * A range of items.
 */
public interface Range {
}
