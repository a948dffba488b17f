/*
 * Wraps File.delete for the path given as the command's params and maps its boolean answer to OK
 * or ERROR.
 */
package ru.pelraro.data.cmd.server;

import java.io.File;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;

/**
 * Deletes a local file; OK when it is gone.
 */
public class DeleteFileCommand extends Command<String, CommandStatus<?>> {

    public DeleteFileCommand(String path) {
        super(path);
    }

    @Override
    protected CommandStatus<?> onExecute(MailboxCommand mailboxCommand) {
        // File.delete returns false whenever nothing was removed, which includes a path that does
        // not exist, so that case gives ERROR.
        return new File(getParams()).delete() ? new CommandStatus.OK<>() : new CommandStatus.ERROR<>();
    }
}
