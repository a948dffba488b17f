package ru.pelraro.mailbox.cmd;

/**
 * Runs work: a thread pool, or the main looper for ExecutionThreads.
 */
public interface CodeExecutor {
    void execute(Runnable runnable);
}
