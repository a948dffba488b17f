/*
 * Holds the state container, data manager and mailbox context that subclasses use, and declares
 * the prefetch entry points they must supply. startPrefetch builds a PrefetchTask from the held
 * state container and data manager plus the passed context. runTask then runs that task with a
 * command returned by createCommand.
 */
package ru.pelraro.logic.prefetch;

import ru.pelraro.logic.cmd.prefetch.PrefetchCommand;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Prefetches a mailbox's data: each request becomes a PrefetchTask that runs the command the
 * subclass creates.
 */
public abstract class BasePrefetchController {

    private final StateContainer stateContainer;
    private final CommonDataManager dataManager;
    private final MailboxContext mailboxContext;

    public BasePrefetchController(StateContainer stateContainer, CommonDataManager dataManager, MailboxContext mailboxContext) {
        this.stateContainer = stateContainer;
        this.dataManager = dataManager;
        this.mailboxContext = mailboxContext;
    }

    public StateContainer getStateContainer() {
        return stateContainer;
    }

    public CommonDataManager getDataManager() {
        return dataManager;
    }

    public MailboxContext getMailboxContext() {
        return mailboxContext;
    }

    public abstract PrefetchCommand createCommand();

    public abstract void prefetch(MailboxContext mailboxContext);

    public abstract void prefetchInMode(MailboxContext mailboxContext, StateContainer.Mode mode);

    public abstract void prefetch(MailboxContext mailboxContext, long folderId, StateContainer.Mode mode);

    public abstract void prefetch(MailboxContext mailboxContext, StateContainer.Mode mode);

    /**
     * Uses the passed mailbox context, not the one the controller holds; the two may differ.
     */
    protected void startPrefetch(MailboxContext mailboxContext) {
        runTask(new PrefetchTask(stateContainer, dataManager, mailboxContext));
    }

    protected void runTask(PrefetchTask task) {
        // createCommand is called on every runTask call, so each task run gets a command at that
        // moment.
        task.run(createCommand());
    }
}
