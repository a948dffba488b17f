/*
 * Checks the Command contract through Step, a command that logs its params, runs an optional
 * action and returns its params. The first test shows that onExecute runs on the executor picked
 * by selectCodeExecutor, that observers are called on the executor given to observe, and that an
 * exception from onExecute reaches run() as thrown. The second shows that CommandGroup runs its
 * children in order, passes each result through onExecuteCommand, reads its list again after each
 * child, and calls onExecutionComplete last.
 */
package ru.pelraro.mailbox.cmd;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.arbiter.ArbiterCallback;
import ru.pelraro.arbiter.ArbiterFactory;

import static org.junit.Assert.*;
import static ru.pelraro.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Object> log = new ArrayList<>();

    /**
     * Logs and returns its params, so both the run order and the result can be checked from the
     * shared log.
     */
    public static class Step extends Command<Object, Object> {
        private final List<Object> log;
        private final Runnable action;

        public Step(List<Object> log, Object params, Runnable action) {
            super(params);
            this.log = log;
            this.action = action;
        }

        @Override
        protected Object onExecute(MailboxCommand m) {
            log.add(getParams());
            if (action != null) {
                action.run();
            }
            return getParams();
        }
    }

    @Test
    public void runsOnPickedExecutorNotifiesOnObserversOne() throws Exception {
        // Logs the thread of a plain CACHE_IO task; the check below expects the command's action
        // to log the same thread.
        ArbiterFactory.create(ctx).getExecutor("CACHE_IO").execute(() -> log.add(Thread.currentThread()));
        new Step(log, "done", () -> log.add(Thread.currentThread())) {
            @Override
            protected CodeExecutor selectCodeExecutor(MailboxCommand m) {
                return m.getExecutor("CACHE_IO");
            }
        }.execute(ArbiterFactory.create(ctx)).observe(ExecutionThreads.getMainThread(), new ArbiterCallback() {
            @Override
            public void onDone(Object result) {
                log.add(result + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // Polls up to 200 times with 20 ms sleeps and main-looper idling until four entries are
        // in: that thread, "done", the action's thread, and the observer's entry.
        for (int i = 0; i < 200 && log.size() < 4; i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
        // "done true" means onDone got the result on the main looper, the executor given to
        // observe.
        assertEquals(Arrays.asList(log.get(0), "done", log.get(0), "done true"), log);
        // The action throws inside onExecute; run() rethrows that same exception type.
        assertThrows(IllegalStateException.class, () -> run(ctx, new Step(log, "x", () -> {
            throw new IllegalStateException();
        })));
    }

    @Test
    public void groupRunsChildrenInOrderAndCompletesLast() throws Exception {
        CommandGroup group = new CommandGroup() {
            @Override
            protected <R> R onExecuteCommand(Command<?, R> command, MailboxCommand m) {
                R result = super.onExecuteCommand(command, m);
                log.add("got " + result);
                return result;
            }

            @Override
            protected void onExecutionComplete() {
                log.add("complete");
            }
        };
        group.addCommand(new Step(log, "a", () -> {
            // Changes the group's list while its first child runs: "dropped" is removed before it
            // starts and "added" runs next, so the group reads the list after each child.
            group.removeAllCommands();
            group.addCommand(new Step(log, "added", null));
        }));
        group.addCommand(new Step(log, "dropped", null));
        run(ctx, group);
        // Each child's log entry is followed by the group's "got" entry, and "complete" comes only
        // after the last child.
        assertEquals(Arrays.asList("a", "got a", "added", "got added", "complete"), log);
    }
}
