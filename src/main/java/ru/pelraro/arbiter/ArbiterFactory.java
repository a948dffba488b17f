/*
 * Builds the application's one MailboxCommand on the first create call and returns that same
 * instance on every later call; the Context argument is not read. Each named executor wraps a
 * java.util.concurrent pool in a CodeExecutor that only forwards runnables to it.
 */
package ru.pelraro.arbiter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.MailboxCommand;

/**
 * Gives the application's arbiter: one MailboxCommand whose named executors are shared by all
 * commands.
 */
public final class ArbiterFactory {

    private static MailboxCommand arbiter;

    private ArbiterFactory() {
    }

    /**
     * The class lock stops two threads that call at the same moment from each building an arbiter.
     */
    public static synchronized MailboxCommand create(Context context) {
        if (arbiter == null) {
            Map<String, CodeExecutor> executors = new HashMap<>();
            // DEFAULT grows and reuses threads as needed, CACHE_IO runs its tasks one at a time in
            // submission order, and FILE_IO runs at most two at once.
            executors.put("DEFAULT", wrap(Executors.newCachedThreadPool()));
            executors.put("CACHE_IO", wrap(Executors.newSingleThreadExecutor()));
            executors.put("FILE_IO", wrap(Executors.newFixedThreadPool(2)));
            arbiter = new MailboxCommand(executors);
        }
        return arbiter;
    }

    private static CodeExecutor wrap(final ExecutorService service) {
        return new CodeExecutor() {
            @Override
            public void execute(Runnable runnable) {
                service.execute(runnable);
            }
        };
    }
}
