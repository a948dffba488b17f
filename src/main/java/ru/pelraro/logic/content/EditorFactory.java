/*
 * Declares the factory that turns message ids into a chainable edit request, together with its one
 * message implementation. MailsEditorFactory checks that no thread ids were given and hands the
 * ids to a new MailsEditor. The editor collects a profile, an access callback, an access-check
 * flag and a result handler through its with* calls. executeWithMark then checks access and sends
 * the mark to the server, which updates the local table when the call succeeds. When the call
 * ends, the handler is notified on the main thread. The with* calls must come before
 * executeWithMark, because it reads the fields at that moment.
 */
package ru.pelraro.logic.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import ru.pelraro.arbiter.ArbiterCallback;
import ru.pelraro.arbiter.ArbiterFactory;
import ru.pelraro.data.cmd.database.MailDatabaseHelper;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.ServerRequest;
import ru.pelraro.data.cmd.server.StatusUtil;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.cmd.CommandHandle;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.cmd.UndoPreparedListener;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.ExecutionThreads;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.mailbox.cmd.ObservableResult;

/**
 * Makes the request that edits mail items.
 */
public interface EditorFactory {

    /**
     * The wildcard return type lets each factory give its own editor type; MailsEditorFactory
     * narrows it to MailsEditor.
     */
    ChainableRequest<?> edit(CommonDataManager dataManager);

    /**
     * Edits the messages with the given ids. Whole threads are not edited here: threadIds must be
     * empty.
     */
    class MailsEditorFactory implements EditorFactory {

        private final String[] ids;

        public MailsEditorFactory(String[] ids, List<String> threadIds) {
            // The check runs at construction, so a factory given threads fails before any request
            // is built. An empty list passes.
            if (!threadIds.isEmpty()) {
                throw new UnsupportedOperationException("Threads cannot be edited here");
            }
            // The array is kept by reference, so changes the caller makes to it before the mark
            // runs are seen by the request.
            this.ids = ids;
        }

        @Override
        public MailsEditor edit(CommonDataManager dataManager) {
            return new MailsEditor(dataManager, ids);
        }
    }

    /**
     * Marks messages of the profile given by withCustomProfile, on the mail API and then in the
     * database, after the data manager's access check (unless withoutAccessCheck waived it); the
     * callback is handed a request that completes its listener when the mark has ended. Only
     * marking is supported: the methods no caller uses throw UnsupportedOperationException.
     */
    class MailsEditor implements ChainableRequest<MailsEditor> {

        private final CommonDataManager dataManager;
        private final String[] ids;
        /**
         * Stays null until withCustomProfile is called. executeWithMark reads it for the access
         * check and for the login.
         */
        private MailboxProfile profile;
        private AccessCallback accessCallback;
        /**
         * Defaults to checking. Only withoutAccessCheck turns it off, and nothing turns it back
         * on.
         */
        private boolean checkAccess = true;
        /**
         * Optional: when it is null the mark still runs, but nobody is told when it ended.
         */
        private DataManager.ResultHandler<DataManager.CompletionListener> callback;

        MailsEditor(CommonDataManager dataManager, String[] ids) {
            this.dataManager = dataManager;
            this.ids = ids;
        }

        @Override
        public MailsEditor withCustomProfile(MailboxProfile profile) {
            this.profile = profile;
            return this;
        }

        @Override
        public MailsEditor withAccessCallBack(AccessCallback callback) {
            accessCallback = callback;
            return this;
        }

        /**
         * Skips the data manager's access check, the only one this request runs.
         */
        @Override
        public MailsEditor withoutAccessCheck(DataManager.AccessCheck accessCheck) {
            checkAccess = false;
            return this;
        }

        @Override
        public MailsEditor withCallback(DataManager.ResultHandler<DataManager.CompletionListener> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Starts the mark; null when access was denied and the access callback was told.
         */
        @Override
        public CommandHandle executeWithMark(MarkOperation markOperation) throws AccessibilityException {
            // Without an access callback, a denial reaches the caller as the thrown exception.
            // With one, the callback is told and no server request starts.
            if (checkAccess) {
                try {
                    dataManager.getAccessCheck().check(profile);
                } catch (AccessibilityException e) {
                    if (accessCallback == null) {
                        throw e;
                    }
                    accessCallback.onAccessDenied(e);
                    return null;
                }
            }
            Context context = dataManager.getApplicationContext();
            // unread is true only for UNREAD_SET, so any other MarkOperation sends unread=0.
            ObservableResult<CommandStatus<?>> result = new MarkMessagesRequest(context, profile.getLogin(), ids,
                    markOperation == MarkOperation.UNREAD_SET).execute(ArbiterFactory.create(context));
            // The observer runs on the main thread, so the handler, and the listener it runs, are
            // called there.
            result.observe(ExecutionThreads.getMainThread(), new ArbiterCallback() {
                @Override
                public void onDone(Object status) {
                    if (callback != null) {
                        callback.handle(new DataManager.Request<DataManager.CompletionListener>() {
                            @Override
                            public void execute(DataManager.CompletionListener listener) {
                                listener.onCompleted();
                            }
                        });
                    }
                }
            });
            return new CommandHandle();
        }

        @Override
        public CommandHandle execute() {
            throw new UnsupportedOperationException();
        }

        @Override
        public CommandHandle executeForId(long itemId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public MailsEditor withUndoListener(UndoPreparedListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public MailsEditor withRunner(CommandRunner commandRunner) {
            throw new UnsupportedOperationException();
        }

        @Override
        public MailsEditor withFlag(boolean flag) {
            throw new UnsupportedOperationException();
        }

        @Override
        public CommandHandle executeAsync() {
            throw new UnsupportedOperationException();
        }

        @Override
        public MailsEditor cancel() {
            throw new UnsupportedOperationException();
        }

        /**
         * Sets the unread flag of the login's messages on the mail API ("api/messages/mark") and,
         * when it accepted, in the mail_message table.
         */
        private static class MarkMessagesRequest extends ServerRequest<String[]> {

            private final String login;
            private final boolean unread;

            MarkMessagesRequest(Context context, String login, String[] ids, boolean unread) {
                super(context, ids);
                this.login = login;
                this.unread = unread;
            }

            @Override
            protected String getPath() {
                return "api/messages/mark";
            }

            @Override
            protected void buildQuery(Uri.Builder builder) {
                // The ids are joined with commas. For example, {"a1","b2"} marked unread gives
                // ids=a1,b2&unread=1, and Uri.Builder encodes each value.
                builder.appendQueryParameter("login", login)
                        .appendQueryParameter("ids", TextUtils.join(",", getParams()))
                        .appendQueryParameter("unread", unread ? "1" : "0");
            }

            @Override
            protected CommandStatus<?> onExecute(MailboxCommand mailboxCommand) {
                CommandStatus<?> status = super.onExecute(mailboxCommand);
                // The database is changed only after the server accepted, so a failed call leaves
                // the local flags as they were.
                if (StatusUtil.statusOK(status)) {
                    SQLiteDatabase db = MailDatabaseHelper.from(getContext()).getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("unread", unread ? 1 : 0);
                    // There is one update per id, each limited to the login's account. An id with
                    // no stored row changes nothing.
                    for (String id : getParams()) {
                        db.update("mail_message", values, "id = ? AND account = ?", new String[]{id, login});
                    }
                }
                return status;
            }
        }
    }
}
