/*
 * Checks three kinds of command composition: ProcessorChainCommand dispatching each result to
 * callbacks registered by class and by instance, StatusAwareCommand picking its result from the
 * statuses of accepted commands, and MarkThreadBaseCommand pushing changed thread rows to the
 * local mail API server. The CommandTest.Step commands add their params to the shared log when
 * they run, so the first test compares that log with the exact order of runs and callbacks.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mailapi.MailApiServer;
import ru.pelraro.data.cmd.database.MailDatabaseHelper;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.MarkThreadCommand;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.SyncParams;
import ru.pelraro.logic.content.impl.ProfileMailboxContext;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandTest.Step;

import static org.junit.Assert.*;
import static ru.pelraro.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class CommandChainsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ProfileMailboxContext mailbox = new ProfileMailboxContext(new MailboxProfile("m"));
    private final List<Object> log = new ArrayList<>();

    @Test
    public void chainDispatchesInOrderUntilStopped() throws Exception {
        ProcessorChainCommand chain = new ProcessorChainCommand();
        // The empty anonymous body gives b its own class, so the callback registered for
        // b.getClass() fires only for b's result.
        Step b = new Step(log, "b", null) {
        };
        chain.registerCallback(b.getClass(), (s, c, r) -> log.add("sub " + r));
        chain.registerCallback(Step.class, (s, c, r) -> {
            log.add("1 " + r);
            if (r.equals("a")) {
                s.stop();
            }
        });
        chain.registerCallback(Step.class, (s, c, r) -> log.add("2 " + r));
        chain.addCommand(step("a"));
        chain.addCommand(b, (s, c, r) -> {
            log.add("instance " + r);
            s.addCommand(step("c"));
        });
        run(ctx, chain);
        // For "a" the first Step callback stops dispatch, so "2 a" is skipped, yet the chain still
        // goes on to b. For b the Step callbacks run first in the order they were registered, then
        // the subclass callback, then b's own callback, which appends c.
        assertEquals(Arrays.asList("a", "1 a", "b", "1 b", "2 b", "sub b", "instance b", "c", "1 c", "2 c"), log);
    }

    @Test
    public void onlyAcceptedStatusesCountAndFailureDropsRest() throws Exception {
        // ERROR is returned by a command that acceptsCommand rejects, so it is added twice without
        // affecting the group's result.
        Step ignored = step(new CommandStatus.ERROR<>());
        StatusAwareCommand group = new StatusAwareCommand(ctx, mailbox, false) {
            @Override
            protected boolean acceptsCommand(Command<?, ?> command) {
                return command != ignored;
            }
        };
        group.addCommand(ignored);
        group.addCommand(step(new CommandStatus.NO_AUTH<>("auth")));
        group.addCommand(step(new CommandStatus.OK<>("ok")));
        group.addCommand(ignored);
        // NO_AUTH from an accepted command does not decide the outcome here; the group reports the
        // OK that follows it.
        assertEquals("OK(ok)", String.valueOf(run(ctx, group)));
        group.addCommand(step(new CommandStatus.BAD_REQUEST<>("bad")));
        group.addCommand(step(new CommandStatus.OK<>("dropped")));
        // Once BAD_REQUEST is added the group reports it, and the OK "dropped" after it is not
        // what comes back.
        assertEquals("BAD_REQUEST(bad)", String.valueOf(run(ctx, group)));
    }

    @Test
    public void marksChangedThreadsUntilRefused() throws Exception {
        MailApiServer server = startServer(ctx, "{accounts: {m: {threads: {t1: {}, t2: {}, t3: {}}}}}");
        // t1 and t2 carry the value 1 and gone and t3 the value 2, the same values passed to mark
        // below; "gone" is absent from the server's mailbox.
        Object[][] rows = {{"t1", 1, 0, 1, 1}, {"t2", 1, 0, 0, 0}, {"gone", 2, 0, 0, 1}, {"t3", 2, 0, 0, 1}};
        for (Object[] row : rows) {
            MailDatabaseHelper.from(ctx).getWritableDatabase().execSQL(
                    "INSERT INTO mail_thread VALUES (?, 'm', ?, ?, ?, ?)", row);
        }
        // Folder 1 pushes t1's change, while t2's row leaves t2 unchanged on the server.
        assertTrue(run(ctx, mark(1)) instanceof CommandStatus.OK);
        // In folder 2 the server refuses the unknown thread "gone"; the expected JSON shows t3
        // untouched, so the refusal stops the rest.
        assertTrue(run(ctx, mark(2)) instanceof CommandStatus.BAD_REQUEST);
        // The mailbox stays readable after stop, so the final server state can be checked.
        server.stop();
        assertEquals("{\"t1\":{\"unread\":false,\"flagged\":true},\"t2\":{},\"t3\":{}}",
                server.getMailbox().getJSONObject("accounts").getJSONObject("m").getString("threads"));
    }

    private Step step(Object params) {
        return new Step(log, params, null);
    }

    /**
     * Builds a MarkThreadBaseCommand for the given folder that creates one MarkThreadCommand per
     * thread it hands to createCommand.
     */
    private MarkThreadBaseCommand<MarkThreadCommand> mark(long folderId) {
        return new MarkThreadBaseCommand<MarkThreadCommand>(ctx, mailbox, new SyncParams(folderId)) {
            @Override
            protected MarkThreadCommand createCommand(MailThreadRepresentation thread) {
                return new MarkThreadCommand(ctx, thread);
            }
        };
    }
}
