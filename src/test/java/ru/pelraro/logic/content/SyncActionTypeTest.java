/*
 * Checks each sync action type's factory: its sync command must push the change to the
 * MailApiServer, and its clean-up and delete-sync-info commands must remove that type's queued
 * action and sync info while leaving a different type's action alone. Each test calls sync() with
 * the type, its arguments and the table that holds its sync info, then checks the account JSON
 * that sync() returns. setUp starts a fresh server per test with one unread message m1 in folder
 * 1, folders 1 and 2 and meta thread 3, and tearDown stops it.
 */
package ru.pelraro.logic.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mailapi.MailApiServer;
import ru.pelraro.TestSupport;
import ru.pelraro.data.cmd.database.InsertSyncActionToDb;
import ru.pelraro.data.cmd.database.MailDatabaseHelper;
import ru.pelraro.data.cmd.database.folders.mark.FolderMarkParams;
import ru.pelraro.data.cmd.database.folders.move.FolderMoveParams;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.ProfileMailboxContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.logic.content.SyncActionType.*;

@RunWith(RobolectricTestRunner.class)
public class SyncActionTypeTest {

    /**
     * The sync-info table used by the three category tests; the folder mark and move tests pass
     * their own tables.
     */
    private static final String CATEGORY_INFO = "change_mail_category_sync_info";

    private final Context context = RuntimeEnvironment.getApplication();
    private MailApiServer server;

    @Before
    public void setUp() throws Exception {
        // Written with single quotes and unquoted keys, which JSONObject accepts; the tests'
        // expected JSON is this starting state plus the one change each sync makes.
        server = TestSupport.startServer(context, "{accounts: {'u@my.com': {messages: {m1: {folder_id: 1, unread: true}},"
                + " folders: {'1': {name: 'Inbox'}, '2': {name: 'Work'}}, meta_threads: {'3': {name: 'Shops'}}}}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the type's sync, clean-up and delete-sync-info commands for a sync info stored in the
     * table, beside an action of another type with the same id; gives the stand-in's account.
     */
    private JSONObject sync(SyncActionType type, Object args, String table) throws Exception {
        SQLiteDatabase db = MailDatabaseHelper.from(context).getWritableDatabase();
        ContentValues info = new ContentValues();
        info.put("account", "u@my.com");
        // The new row id becomes the sync-info id given to both queued actions below.
        int id = (int) db.insert(table, null, info);
        // Same id but a different type: for the folder mark test the other is folder move, for
        // every other test it is folder mark, so the two rows differ only by type.
        SyncActionType other = type == CHANGE_MAIL_FOLDER_MARK ? CHANGE_MAIL_FOLDER_MOVE : CHANGE_MAIL_FOLDER_MARK;
        for (SyncActionType action : new SyncActionType[]{type, other}) {
            TestSupport.run(context, new InsertSyncActionToDb(context, new InsertSyncActionToDb.Params(action, id, "u@my.com")));
        }
        // Typed Object so each test's own argument class can be passed to newSyncCommand.
        SyncActionsFactory<Object> factory = type.getSyncActionsFactory();
        MailboxContext mailbox = new ProfileMailboxContext(new MailboxProfile("u@my.com"));

        // run() rethrows any error of the command, so reaching the check means it ended, and the
        // status must be CommandStatus.OK.
        assertTrue(TestSupport.run(context, factory.newSyncCommand(context, mailbox, args)) instanceof CommandStatus.OK);
        // Clean-up runs before delete-sync-info; the checks come only after both, so they don't
        // tell which of the two removes which row.
        TestSupport.run(context, factory.newCleanupCommand(context, id));
        TestSupport.run(context, factory.newDeleteSyncInfoCommand(context, id));
        // group_concat over the whole table yields just the other type's name when only its row is
        // left; a leftover row of this type would add a second comma-separated name, and losing
        // both would give null.
        assertEquals(other.toString(), DatabaseUtils.stringForQuery(db, "SELECT group_concat(type) FROM sync_action", null));
        // The sync-info row inserted at the start must be gone.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, table));
        // The account as the server holds it after the sync, for the caller to check.
        return server.getMailbox().getJSONObject("accounts").getJSONObject("u@my.com");
    }

    @Test
    public void changeMetaThread() throws Exception {
        JSONObject account = sync(CHANGE_MAIL_META_THREAD, new MetaThreadArgs(3, "Sales", true), CATEGORY_INFO);
        // Meta thread 3 started as name 'Shops' only; it now holds the new name and the enabled
        // flag.
        assertEquals("{\"name\":\"Sales\",\"enabled\":true}", account.getJSONObject("meta_threads").getString("3"));
    }

    @Test
    public void dropMailCategory() throws Exception {
        JSONObject account = sync(DROP_MAIL_CATEGORY, new CategoryArgs(true, "m1"), CATEGORY_INFO);
        // m1 keeps folder_id and unread and gains category NO_CATEGORIES with category_flag true.
        assertEquals("{\"folder_id\":1,\"unread\":true,\"category\":\"NO_CATEGORIES\",\"category_flag\":true}",
                account.getJSONObject("messages").getString("m1"));
    }

    @Test
    public void changeTransactionCategory() throws Exception {
        JSONObject account = sync(CHANGE_MAIL_TRANSACTION_CATEGORY,
                new TransactionCategoryArgs(MailItemTransactionCategory.FINANCE, true, "Inbox"), CATEGORY_INFO);
        // The args name folder "Inbox", which is folder 1, where m1 is, so m1 gets category
        // FINANCE.
        assertEquals("FINANCE", account.getJSONObject("messages").getJSONObject("m1").getString("category"));
    }

    @Test
    public void changeFolderMark() throws Exception {
        JSONObject account = sync(CHANGE_MAIL_FOLDER_MARK, new FolderMarkParams(2, true), "folder_mark_sync_info");
        // Folder 2 ('Work') gains unread true.
        assertEquals("{\"name\":\"Work\",\"unread\":true}", account.getJSONObject("folders").getString("2"));
    }

    @Test
    public void changeFolderMove() throws Exception {
        JSONObject account = sync(CHANGE_MAIL_FOLDER_MOVE, new FolderMoveParams(2, 1), "folder_move_sync_info");
        // FolderMoveParams(2, 1) puts folder 2 under folder 1 as parent_id.
        assertEquals("{\"name\":\"Work\",\"parent_id\":1}", account.getJSONObject("folders").getString("2"));
    }
}
