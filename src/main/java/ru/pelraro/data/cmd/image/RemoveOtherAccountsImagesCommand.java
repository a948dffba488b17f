/*
 * Deletes the image-info rows of every account not in the given list, on the executor for
 * "CACHE_IO", and returns the count of deleted rows. removeImages turns the list into bind
 * arguments, and buildSelection writes one placeholder per element, so the two always have the
 * same length.
 */
package ru.pelraro.data.cmd.image;

import android.content.ContentResolver;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.bitmapfun.upgrade.ImageInfo;

public class RemoveOtherAccountsImagesCommand extends Command<List<String>, Integer> {

    private final Context context;

    public RemoveOtherAccountsImagesCommand(Context context, List<String> accounts) {
        super(accounts);
        this.context = context;
    }

    @Nullable
    @Override
    protected Integer onExecute(MailboxCommand mailboxCommand) {
        return removeImages(mailboxCommand);
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand command) {
        return command.getExecutor("CACHE_IO");
    }

    @Nullable
    protected Integer removeImages(MailboxCommand command) {
        String[] params = new String[getParams().size()];
        // toArray fills the presized array, which holds exactly one slot per account in the order
        // the selection's placeholders are bound.
        params = getParams().toArray(params);
        ContentResolver resolver = context.getContentResolver();
        return resolver.delete(ImageInfo.CONTENT_URI, buildSelection(), params);
    }

    // null when there are no accounts, so images of all accounts are removed
    @Nullable
    private String buildSelection() {
        // Example: the list ["a","b","c"] gives "account not in (?,?,?)": the first placeholder is
        // written together with the opening parenthesis, and the loop adds ",?" for each remaining
        // account.
        StringBuilder builder = new StringBuilder();
        if (getParams().size() > 0) {
            builder.append("account not in (?");
            for (int i = 1; i < getParams().size(); i++) {
                builder.append(",?");
            }
            builder.append(")");
            return builder.toString();
        }
        return null;
    }
}
