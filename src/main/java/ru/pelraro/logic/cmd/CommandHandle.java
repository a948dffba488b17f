package ru.pelraro.logic.cmd;

import ru.pelraro.mailbox.cmd.ObservableResult;

/**
 * A handle to a command that was started: its observable result.
 */
public class CommandHandle {

    private final ObservableResult<?> result;

    public CommandHandle(ObservableResult<?> result) {
        this.result = result;
    }

    public ObservableResult<?> getResult() {
        return result;
    }
}
