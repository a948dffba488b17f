package ru.pelraro.logic.cmd;

/**
 * A handle to a command that was started.
 */
public class CommandHandle {
}
