/*
 * Lists the kinds of sync actions and ties each to a factory that builds three commands. The sync
 * command applies the change for a mailbox. The cleanup command takes an Integer id. The delete
 * command removes stored sync info for an item. A caller takes the factory from the enum constant,
 * passes arguments of the matching type to newSyncCommand, and uses the other two methods for the
 * same action's follow-up steps. The nested Args classes are the immutable argument holders for
 * the category and meta-thread factories; the folder factories take the folder params classes
 * instead.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import ru.pelraro.data.cmd.database.ChangeMailTransactionCategoryCommand;
import ru.pelraro.data.cmd.database.DeleteMailCategorySyncInfoCommand;
import ru.pelraro.data.cmd.database.folders.mark.FolderMarkParams;
import ru.pelraro.data.cmd.database.folders.move.FolderMoveParams;
import ru.pelraro.data.cmd.database.folders.sync.mark.ChangeFolderMarkSyncCommand;
import ru.pelraro.data.cmd.database.folders.sync.mark.DeleteFolderMarkSyncInfoCommand;
import ru.pelraro.data.cmd.database.folders.sync.move.ChangeFolderMoveSyncCommand;
import ru.pelraro.data.cmd.database.folders.sync.move.DeleteFolderMoveSyncInfoCommand;
import ru.pelraro.logic.cmd.ChangeMailMetaThreadCommand;
import ru.pelraro.logic.cmd.DropMailCategoryCommand;
import ru.pelraro.logic.cmd.FolderMarkSyncCommand;
import ru.pelraro.logic.cmd.FolderMoveSyncCommand;
import ru.pelraro.logic.cmd.MailCategorySyncCommand;
import ru.pelraro.mailbox.cmd.Command;

public enum SyncActionType {

    /**
     * Each constant's toString override returns the same text as its constant name, which is also
     * what Enum.toString returns by default.
     */
    CHANGE_MAIL_META_THREAD(new ChangeMetaThreadFactory()) {
        @Override
        public String toString() {
            return "CHANGE_MAIL_META_THREAD";
        }
    },
    DROP_MAIL_CATEGORY(new DropMailCategoryFactory()) {
        @Override
        public String toString() {
            return "DROP_MAIL_CATEGORY";
        }
    },
    CHANGE_MAIL_TRANSACTION_CATEGORY(new ChangeTransactionCategoryFactory()) {
        @Override
        public String toString() {
            return "CHANGE_MAIL_TRANSACTION_CATEGORY";
        }
    },
    CHANGE_MAIL_FOLDER_MARK(new ChangeFolderMarkFactory()) {
        @Override
        public String toString() {
            return "CHANGE_MAIL_FOLDER_MARK";
        }
    },
    CHANGE_MAIL_FOLDER_MOVE(new ChangeFolderMoveFactory()) {
        @Override
        public String toString() {
            return "CHANGE_MAIL_FOLDER_MOVE";
        }
    };

    /**
     * Held as a raw type, so getSyncActionsFactory can return it as whatever T the caller names.
     * If the arguments passed to newSyncCommand do not match that factory's real type, the
     * factory's bridge method throws ClassCastException.
     */
    private final SyncActionsFactory mSyncActionsFactory;

    SyncActionType(SyncActionsFactory syncActionsFactory) {
        this.mSyncActionsFactory = syncActionsFactory;
    }

    public <T> SyncActionsFactory<T> getSyncActionsFactory() {
        return mSyncActionsFactory;
    }

    /**
     * Argument holder for DropMailCategoryFactory: a text and a flag, passed on to the drop
     * command as is.
     */
    public static class CategoryArgs {
        private final boolean hasFlag;
        private final String text;

        public CategoryArgs(boolean hasFlag, String text) {
            this.hasFlag = hasFlag;
            this.text = text;
        }

        public boolean isFlagSet() {
            return hasFlag;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Argument holder for ChangeMetaThreadFactory: an id, a name and an enabled flag.
     */
    public static class MetaThreadArgs {
        private final long id;
        private final String name;
        private final boolean isEnabled;

        public MetaThreadArgs(long id, String name, boolean isEnabled) {
            this.id = id;
            this.name = name;
            this.isEnabled = isEnabled;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Argument holder for ChangeTransactionCategoryFactory: the category, an unread flag and a
     * folder name.
     */
    public static class TransactionCategoryArgs {
        private final MailItemTransactionCategory category;
        private final boolean isUnread;
        private final String folderName;

        public TransactionCategoryArgs(MailItemTransactionCategory category, boolean isUnread, String folderName) {
            this.category = category;
            this.isUnread = isUnread;
            this.folderName = folderName;
        }

        public boolean isUnread() {
            return isUnread;
        }

        public MailItemTransactionCategory getCategory() {
            return category;
        }

        public String getFolderName() {
            return folderName;
        }
    }

    /**
     * The three mail-category factories (this one, meta thread and transaction category) return
     * the same cleanup and delete-sync-info commands. Only their sync command differs.
     */
    public static class DropMailCategoryFactory extends SyncActionsFactory<CategoryArgs> {

        @Override
        public Command newSyncCommand(Context context, MailboxContext mailboxContext,
                                                               CategoryArgs args) {
            // Passes the text first and the flag second, which is the reverse of the order in
            // CategoryArgs' constructor.
            return new DropMailCategoryCommand(context, mailboxContext, args.getText(), args.isFlagSet());
        }

        @Override
        public Command newCleanupCommand(Context context, Integer id) {
            return new MailCategorySyncCommand(context, id);
        }

        @Override
        public Command newDeleteSyncInfoCommand(Context context, Integer itemId) {
            return new DeleteMailCategorySyncInfoCommand(context, itemId);
        }
    }

    public static class ChangeMetaThreadFactory extends SyncActionsFactory<MetaThreadArgs> {

        @Override
        public Command newSyncCommand(Context context, MailboxContext mailboxContext, MetaThreadArgs args) {
            // The command takes the name before the id, while MetaThreadArgs is built with the id
            // first.
            return new ChangeMailMetaThreadCommand(context, mailboxContext, args.getName(), args.getId(), args.isEnabled());
        }

        @Override
        public Command newCleanupCommand(Context context, Integer id) {
            return new MailCategorySyncCommand(context, id);
        }

        @Override
        public Command newDeleteSyncInfoCommand(Context context, Integer itemId) {
            return new DeleteMailCategorySyncInfoCommand(context, itemId);
        }
    }

    public static class ChangeTransactionCategoryFactory extends SyncActionsFactory<TransactionCategoryArgs> {

        @Override
        public Command newSyncCommand(Context context, MailboxContext mailboxContext, TransactionCategoryArgs args) {
            // The folder name comes first here, while TransactionCategoryArgs takes the category
            // first.
            return new ChangeMailTransactionCategoryCommand(context, mailboxContext, args.getFolderName(), args.getCategory(), args.isUnread());
        }

        @Override
        public Command newCleanupCommand(Context context, Integer id) {
            return new MailCategorySyncCommand(context, id);
        }

        @Override
        public Command newDeleteSyncInfoCommand(Context context, Integer itemId) {
            return new DeleteMailCategorySyncInfoCommand(context, itemId);
        }
    }

    /**
     * Passes FolderMoveParams through unchanged and uses folder-move commands for cleanup and for
     * deleting sync info.
     */
    public static class ChangeFolderMoveFactory extends SyncActionsFactory<FolderMoveParams> {

        @Override
        public Command newSyncCommand(Context context, MailboxContext mailboxContext, FolderMoveParams params) {
            return new ChangeFolderMoveSyncCommand(context, mailboxContext, params);
        }

        @Override
        public Command newCleanupCommand(Context context, Integer id) {
            return new FolderMoveSyncCommand(context, id);
        }

        @Override
        public Command newDeleteSyncInfoCommand(Context context, Integer itemId) {
            return new DeleteFolderMoveSyncInfoCommand(context, itemId);
        }
    }

    /**
     * Passes FolderMarkParams through unchanged and uses the folder-mark commands for cleanup and
     * for deleting sync info.
     */
    public static class ChangeFolderMarkFactory extends SyncActionsFactory<FolderMarkParams> {

        @Override
        public Command newSyncCommand(Context context, MailboxContext mailboxContext,
                                                               FolderMarkParams params) {
            return new ChangeFolderMarkSyncCommand(context, mailboxContext, params);
        }

        @Override
        public Command newCleanupCommand(Context context, Integer id) {
            return new FolderMarkSyncCommand(context, id);
        }

        @Override
        public Command newDeleteSyncInfoCommand(Context context, Integer itemId) {
            return new DeleteFolderMarkSyncInfoCommand(context, itemId);
        }
    }

    /**
     * Base for each action's factory; T is the argument type its sync command accepts. The cleanup
     * and delete commands take only a Context and an Integer id.
     */
    public abstract static class SyncActionsFactory<T> {
        public abstract Command newSyncCommand(Context context, MailboxContext mailboxContext, T args);

        public abstract Command newCleanupCommand(Context context, Integer id);

        public abstract Command newDeleteSyncInfoCommand(Context context, Integer itemId);
    }
}
