/*
 * Runs the subclass's request on the writable database of the shared MailDatabaseHelper when the
 * command executes, and returns the Result that request builds. Commands that read pass a cursor
 * and a RowReader to readAll; commands that write build a Result from a count of changed rows.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;

/**
 * A command on the app's database; its result holds the rows it read or wrote, or the count of
 * rows it changed.
 */
public abstract class DatabaseCommand<P, T> extends Command<P, DatabaseCommand.Result<T>> {

    private final Context context;

    protected DatabaseCommand(Context context, P params) {
        super(params);
        this.context = context;
    }

    @Override
    protected Result<T> onExecute(MailboxCommand mailboxCommand) {
        // The database is fetched again on each execution, on whatever thread runs the command.
        return request(MailDatabaseHelper.from(context).getWritableDatabase());
    }

    protected abstract Result<T> request(SQLiteDatabase db);

    /**
     * Reads every row of the cursor, then closes it.
     */
    protected Result<T> readAll(Cursor cursor, RowReader<T> reader) {
        List<T> items = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                items.add(reader.read(cursor));
            }
        } finally {
            // The cursor is closed even when a RowReader throws, and the exception then propagates
            // to the caller.
            cursor.close();
        }
        return new Result<>(items);
    }

    protected interface RowReader<T> {
        T read(Cursor cursor);
    }

    public static class Result<T> {

        private final List<T> items;
        private final int count;

        public Result(List<T> items) {
            this.items = items;
            // For a list result the count is the list's size, so three rows read give a count of
            // 3.
            this.count = items.size();
        }

        public Result(int count) {
            this.items = Collections.emptyList();
            // A count result has no items, so getItem returns null for it.
            this.count = count;
        }

        public List<T> getItems() {
            return items;
        }

        public T getItem() {
            return items.isEmpty() ? null : items.get(0);
        }

        public int getCount() {
            return count;
        }
    }
}
