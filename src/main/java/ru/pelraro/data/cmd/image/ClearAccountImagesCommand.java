/*
 * Clears both the memory and disk tiers of an image cache, then deletes the image-info rows of one
 * account through the content resolver and returns OK. The cache and account travel together in
 * AccountParams, whose equals and hashCode use both fields. onExecute hands off to clearAccount,
 * which runs on the executor the mailbox command returns for "CACHE_IO". The memory cache is
 * cleared first, then the disk cache, then the rows, so a disk failure stops the sequence before
 * any row is deleted.
 */
package ru.pelraro.data.cmd.image;

import android.content.ContentResolver;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.bitmapfun.upgrade.ImageCache;
import ru.pelraro.util.bitmapfun.upgrade.ImageInfo;

public class ClearAccountImagesCommand extends Command<ClearAccountImagesCommand.AccountParams, CommandStatus> {

    private final Context context;

    public ClearAccountImagesCommand(Context context, @NonNull ImageCache cache, @Nullable String account) {
        super(new AccountParams(account, cache));
        setResult(new CommandStatus.NOT_EXECUTED());
        this.context = context;
    }

    @Nullable
    @Override
    protected CommandStatus onExecute(MailboxCommand mailboxCommand) {
        return clearAccount(mailboxCommand);
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand command) {
        return command.getExecutor("CACHE_IO");
    }

    @Nullable
    protected CommandStatus clearAccount(MailboxCommand mailboxCommand) {
        getParams().cache.clearMemoryCache();
        try {
            getParams().cache.clearDiskCache();
        } catch (IOException ex) {
            // The IOException is rethrown unchecked, so deleteByAccount is not reached and no OK
            // status is returned for that run.
            throw new RuntimeException(ex);
        }
        deleteByAccount();
        return new CommandStatus.OK();
    }

    private void deleteByAccount() {
        ContentResolver resolver = context.getContentResolver();
        // The account is bound as a selection argument rather than written into the selection
        // text, so its characters cannot change the query.
        resolver.delete(ImageInfo.CONTENT_URI, "account = ?", new String[]{getParams().account});
    }

    public static class AccountParams {

        private final String account;
        private final ImageCache cache;

        public AccountParams(String account, ImageCache cache) {
            this.account = account;
            this.cache = cache;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            AccountParams that = (AccountParams) obj;

            // Two null accounts count as equal, and hashCode uses 0 for a null account to match;
            // cache is dereferenced directly, so it must be non-null, as the constructor's
            // annotation requires.
            if (account != null ? !account.equals(that.account) : that.account != null) {
                return false;
            }
            return cache.equals(that.cache);

        }

        @Override
        public int hashCode() {
            int result = account != null ? account.hashCode() : 0;
            result = 31 * result + cache.hashCode();
            return result;
        }
    }
}
