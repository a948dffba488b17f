package ru.pelraro.ui.fragments.adapter;

/**
 * An item of a list adapter, known by its id.
 */
public interface AdapterItem {

    String getId();
}
