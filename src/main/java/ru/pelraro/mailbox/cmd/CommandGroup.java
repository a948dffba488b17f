package ru.pelraro.mailbox.cmd;

import java.util.LinkedList;

/**
 * Runs its queued children in order, on the thread it runs on; children added while it runs are
 * run too. Its result is what setResult last stored.
 */
public class CommandGroup extends Command<Void, Object> {

    private final LinkedList<Command<?, ?>> commands = new LinkedList<>();
    private volatile Command<?, ?> currentCommand;

    public CommandGroup() {
        super(null);
    }

    public synchronized void addCommand(Command<?, ?> command) {
        commands.add(command);
    }

    public synchronized void removeAllCommands() {
        commands.clear();
    }

    public Command<?, ?> getCurrentCommand() {
        return currentCommand;
    }

    private synchronized Command<?, ?> nextCommand() {
        return commands.poll();
    }

    @Override
    protected Object onExecute(MailboxCommand mailboxCommand) {
        Command<?, ?> command;
        while ((command = nextCommand()) != null) {
            currentCommand = command;
            onExecuteCommand(command, mailboxCommand);
        }
        currentCommand = null;
        onExecutionComplete();
        return getResult();
    }

    protected <R> R onExecuteCommand(Command<?, R> command, MailboxCommand mailboxCommand) {
        R result = command.onExecute(mailboxCommand);
        command.setResult(result);
        return result;
    }

    protected void onExecutionComplete() {
    }
}
