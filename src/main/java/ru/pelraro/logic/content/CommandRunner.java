/*
 * Runs a command and returns a handle to it; the Class argument gives the generic result type T.
 */
package ru.pelraro.logic.content;

import ru.pelraro.logic.cmd.CommandHandle;
import ru.pelraro.mailbox.cmd.Command;

public interface CommandRunner {
    <T> CommandHandle runCommand(Command<?, ?> command, Class<T> clazz);
}
