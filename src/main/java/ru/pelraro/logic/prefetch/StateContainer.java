package ru.pelraro.logic.prefetch;

import java.util.HashSet;
import java.util.Set;

/**
 * The prefetch state a controller shares with its tasks: the logins whose prefetch is running.
 */
public class StateContainer {

    /**
     * The state of the app a prefetch is asked in; the prefetch itself is the same in each.
     */
    public enum Mode {
        FOREGROUND, BACKGROUND
    }

    private final Set<String> running = new HashSet<>();

    /**
     * Records that the login's prefetch runs; false when it already does.
     */
    public synchronized boolean begin(String login) {
        return running.add(login);
    }

    public synchronized void end(String login) {
        running.remove(login);
    }
}
