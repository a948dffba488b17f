package ru.pelraro.logic.content;

/**
 * Something that provides views.
 */
public interface ViewProvider {
}
