package ru.pelraro.data.entities;

/**
 * An entity identified by an id of type ID.
 */
public interface Identifier<ID> {
    ID getId();
}
