package ru.pelraro.data.cmd.server;

/**
 * Who asked for a request: the user, or the app in the background (prefetch).
 */
public enum RequestInitiator {
    MANUAL, BACKGROUND
}
