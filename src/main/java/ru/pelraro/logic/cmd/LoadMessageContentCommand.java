/*
 * Runs as a group of at most two steps: a database lookup queued by the constructor, then a
 * ContentRequest to the mail API that onExecuteCommand adds only when the lookup returns no item.
 * A successful API answer is written into mail_message_content and replaces the group's result
 * with the parsed content, so the next load of the same message and login is served from the
 * table. A failure status from the request reaches the group's result through the parent's
 * updateStatus.
 */
package ru.pelraro.logic.cmd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.data.cmd.database.DatabaseCommand;
import ru.pelraro.data.cmd.database.MailDatabaseHelper;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.cmd.server.ServerCommandGroup;
import ru.pelraro.data.cmd.server.ServerRequest;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;

/**
 * Loads the content of one message: OK(MailMessageContent) from the local store (table
 * mail_message_content) when it holds it, else from the mail API ("api/message"), storing what
 * came; a message the API does not know gives its failure status. The initiator is accepted for
 * the callers: the load is the same for all.
 */
public class LoadMessageContentCommand extends ServerCommandGroup {

    private final Params params;

    public LoadMessageContentCommand(Context context, MailboxContext mailboxContext, Params params, RequestInitiator initiator) {
        super(context, mailboxContext);
        this.params = params;
        // Only the lookup is queued here; whether the network step runs is decided once the
        // lookup's result is known.
        addCommand(new SelectContent(mContext, params));
    }

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, MailboxCommand mailboxCommand) {
        // The parent runs the command and already sets any CommandStatus as the group's result;
        // the branches below can overwrite it.
        R result = super.onExecuteCommand(command, mailboxCommand);
        if (command instanceof SelectContent) {
            JSONObject stored = ((SelectContent) command).getResult().getItem();
            // A null item sends the load to the network; a stored item ends it here without any
            // request.
            if (stored != null) {
                setResult(new CommandStatus.OK<>(new MailMessageContent(stored)));
            } else {
                // Added after the lookup has run, so it runs only on a local miss.
                addCommand(new ContentRequest(mContext, params));
            }
        } else if (result instanceof CommandStatus.OK) {
            // ContentRequest's parseOk makes the OK data a JSONObject.
            JSONObject json = (JSONObject) ((CommandStatus.OK<?>) result).getData();
            ContentValues values = new ContentValues();
            values.put("id", params.msgId);
            values.put("account", params.login);
            values.put("content", json.toString());
            // With CONFLICT_REPLACE, a row that breaks a uniqueness constraint is deleted and
            // replaced, so the insert does not fail on an existing entry.
            MailDatabaseHelper.from(mContext).getWritableDatabase()
                    .insertWithOnConflict("mail_message_content", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Built from the same JSON that was stored, so a later local hit yields the same
            // content.
            setResult(new CommandStatus.OK<>(new MailMessageContent(json)));
        }
        // Returns the raw command result; the group's outcome is whatever setResult last received.
        return result;
    }

    public static class Params {
        private final String msgId;
        private final String login;

        public Params(String msgId, String login) {
            this.msgId = msgId;
            this.login = login;
        }
    }

    private static class SelectContent extends DatabaseCommand<Params, JSONObject> {

        SelectContent(Context context, Params params) {
            super(context, params);
        }

        @Override
        protected Result<JSONObject> request(SQLiteDatabase db) {
            // Matches on both message id and login, so equal ids under two accounts are kept
            // apart.
            Cursor cursor = db.rawQuery("SELECT content FROM mail_message_content WHERE id = ? AND account = ?",
                    new String[]{getParams().msgId, getParams().login});
            return readAll(cursor, new RowReader<JSONObject>() {
                @Override
                public JSONObject read(Cursor row) {
                    try {
                        return new JSONObject(row.getString(0));
                    } catch (JSONException e) {
                        // Stored text that is not valid JSON is raised as an unchecked exception
                        // instead of being treated as absent.
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }

    private static class ContentRequest extends ServerRequest<Params> {

        ContentRequest(Context context, Params params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            return "api/message";
        }

        @Override
        protected void buildQuery(Uri.Builder builder) {
            builder.appendQueryParameter("login", getParams().login).appendQueryParameter("id", getParams().msgId);
        }

        @Override
        protected Object parseOk(String body) throws JSONException {
            // The whole body must be a JSON object; anything else throws, and ServerRequest turns
            // that into ERROR.
            return new JSONObject(body);
        }
    }
}
