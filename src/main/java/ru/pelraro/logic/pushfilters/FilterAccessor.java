/*
 * Loads the push filter rows of one type into PushFilter objects and offers helpers for working
 * with the resulting lists through commons-collections: a transformer to item ids and a predicate
 * by account and enabled flag. get opens a readable database through MailDatabaseHelper on each
 * call.
 */
package ru.pelraro.logic.pushfilters;

import android.content.Context;
import android.database.Cursor;

import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.MailDatabaseHelper;

/**
 * Reads the push filters from the push_filter table.
 */
public class FilterAccessor {

    /**
     * Maps each filter to its item id, boxed to Long, so a list of filters can be turned into the
     * list of their ids.
     */
    public static final Transformer<PushFilter, Long> CONVERTER_FILTERS_TO_ITEM_ID = new Transformer<PushFilter, Long>() {
        @Override
        public Long transform(PushFilter filter) {
            return filter.getItemId();
        }
    };

    private final Context context;

    public FilterAccessor(Context context) {
        this.context = context;
    }

    /**
     * The filters of that type, of all accounts.
     */
    public List<PushFilter> get(PushFilter.Type type) {
        List<PushFilter> filters = new ArrayList<>();
        // The type is bound as its enum name, for example FOLDER; when no row matches, get returns
        // an empty list, not null.
        Cursor cursor = MailDatabaseHelper.from(context).getReadableDatabase().rawQuery(
                "SELECT account, item_id, enabled FROM push_filter WHERE type = ?", new String[]{type.name()});
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position in the SELECT order: account, item_id, enabled. Any
                // non-zero enabled value counts as true.
                filters.add(new PushFilter(cursor.getString(0), cursor.getLong(1), cursor.getInt(2) != 0));
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return filters;
    }

    /**
     * Chooses the filters of one account whose enabled flag is the given one.
     */
    public static class PushFilterByParams implements Predicate<PushFilter> {
        private final String email;
        private final boolean enabled;

        public PushFilterByParams(String email, boolean enabled) {
            this.email = email;
            this.enabled = enabled;
        }

        @Override
        public boolean evaluate(PushFilter filter) {
            // equals is called on the predicate's own email, so a filter with a null account just
            // fails to match, while a null email passed to the constructor would throw here.
            return email.equals(filter.getAccount()) && filter.isEnabled() == enabled;
        }
    }
}
