package ru.pelraro.mailbox.cmd;

import java.util.Map;

/**
 * The arbiter a command runs under: it hands out the named executors ("CACHE_IO", "FILE_IO",
 * "DEFAULT").
 */
public class MailboxCommand {

    private final Map<String, CodeExecutor> executors;

    public MailboxCommand(Map<String, CodeExecutor> executors) {
        this.executors = executors;
    }

    public CodeExecutor getExecutor(String name) {
        CodeExecutor executor = executors.get(name);
        if (executor == null) {
            throw new IllegalArgumentException("No executor " + name);
        }
        return executor;
    }
}
