package ru.pelraro.logic.cmd;

/**
 * Told when a request has prepared the undo of its change.
 */
public interface UndoPreparedListener {
    void onUndoPrepared(CommandHandle undo);
}
