/*
 * Keeps at most one prefetch per login running at a time. run claims the login in the
 * StateContainer it shares with other tasks, then executes the command on an arbiter built from
 * the data manager's application context. It releases the login when the result arrives, whether
 * the command finished, was cancelled or failed.
 */
package ru.pelraro.logic.prefetch;

import ru.pelraro.arbiter.ArbiterFactory;
import ru.pelraro.logic.cmd.prefetch.PrefetchCommand;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.ObservableResult;

/**
 * One prefetch for a mailbox: runs a prefetch command on the arbiter unless a prefetch of that
 * mailbox is running already.
 */
public class PrefetchTask {

    private final StateContainer stateContainer;
    private final CommonDataManager dataManager;
    private final MailboxContext mailboxContext;

    public PrefetchTask(StateContainer stateContainer, CommonDataManager dataManager, MailboxContext mailboxContext) {
        this.stateContainer = stateContainer;
        this.dataManager = dataManager;
        this.mailboxContext = mailboxContext;
    }

    public void run(PrefetchCommand command) {
        final String login = mailboxContext.getProfile().getLogin();
        // begin returns false while the login is still claimed, so a second run for the same
        // mailbox returns without executing its command.
        if (!stateContainer.begin(login)) {
            return;
        }
        // The executor runs each notification directly, so the observer is called on whichever
        // thread completes or observes the result, with no post to another thread.
        command.execute(ArbiterFactory.create(dataManager.getApplicationContext())).observe(new CodeExecutor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        }, new ObservableResult.ResultObserver<Object>() {
            // All three outcomes end the login; a path that skipped end would leave the login
            // claimed, and every later run for it would return at once.
            @Override
            public void onDone(Object result) {
                stateContainer.end(login);
            }

            @Override
            public void onCancelled() {
                stateContainer.end(login);
            }

            @Override
            public void onError(Exception e) {
                stateContainer.end(login);
            }
        });
    }
}
