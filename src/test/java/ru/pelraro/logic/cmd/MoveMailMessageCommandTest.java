package ru.pelraro.logic.cmd;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import mailapi.MailApiServer;
import ru.pelraro.TestSupport;
import ru.pelraro.data.cmd.database.MailDatabaseHelper;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.ProfileMailboxContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoveMailMessageCommandTest {

    private static final String LOGIN = "u@my.com";
    /**
     * Content authority under which the tests look up the sync request made for the account.
     */
    private static final String AUTHORITY = "com.my.mailbox.content";

    private final Context context = RuntimeEnvironment.getApplication();
    private final Account account = new Account(LOGIN, "com.my.mail");
    private MailApiServer server;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(context, "{accounts: {'u@my.com': {messages: {m1: {folder_id: 1}}}}}");
        db = MailDatabaseHelper.from(context).getWritableDatabase();
        // m1 starts in folder 1 with category FINANCE, matching the server's folder_id of 1.
        db.execSQL("INSERT INTO mail_message VALUES ('m1', ?, 1, 'FINANCE', 1)", new Object[]{LOGIN});
        // Only folder 5 has a meta thread, so a move to 7 finds none.
        db.execSQL("INSERT INTO meta_thread (folder_id, account, category) VALUES (5, ?, 'FINANCE')", new Object[]{LOGIN});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void move(String messageId, long folderId) throws Exception {
        TestSupport.run(context, new MoveMailMessageCommand(context,
                new ProfileMailboxContext(new MailboxProfile(LOGIN)), messageId, folderId, true));
    }

    /**
     * The rows of the query, each as its columns joined by "|", joined by ";".
     */
    private String query(String sql) {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // The first column of a row is preceded by ";" unless nothing has been written
                    // yet, and later columns by "|": rows (5, A) and (7, B) give "5|A;7|B", no
                    // rows give "", and a null column appends "null".
                    rows.append(i == 0 ? (rows.length() == 0 ? "" : ";") : "|").append(cursor.getString(i));
                }
            }
        }
        return rows.toString();
    }

    @Test
    public void movesMessageAndRecordsMetaThreadChange() throws Exception {
        move("m1", 5);

        // The move resets the local category to NO_CATEGORIES as well as changing the folder.
        assertEquals("5|NO_CATEGORIES", query("SELECT folder_id, category FROM mail_message"));
        assertEquals(5, server.getMailbox().getJSONObject("accounts").getJSONObject(LOGIN)
                .getJSONObject("messages").getJSONObject("m1").getLong("folder_id"));
        // The sync info records flag 1 together with the old category FINANCE, the message id and
        // the account.
        assertEquals("CHANGE_MAIL_META_THREAD|u@my.com|1|FINANCE|m1|u@my.com", query("SELECT a.type, a.account,"
                + " i.flag, i.category, i.message_id, i.account FROM sync_action a"
                + " JOIN change_mail_category_sync_info i ON a.sync_info_id = i._id"));
        ShadowContentResolver.Status sync = ShadowContentResolver.getStatus(account, AUTHORITY);
        // A single sync request, flagged manual, is made for the account and authority.
        assertEquals(1, sync.syncRequests);
        assertTrue(sync.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
    }

    @Test
    public void unknownMessageStopsAfterSelect() throws Exception {
        // m2 is in neither the database nor the mailbox: the local row is unchanged, no sync info
        // is written and no sync is requested.
        move("m2", 5);

        assertEquals("1|FINANCE", query("SELECT folder_id, category FROM mail_message"));
        assertEquals("", query("SELECT * FROM change_mail_category_sync_info"));
        assertNull(ShadowContentResolver.getStatus(account, AUTHORITY));
    }

    @Test
    public void folderWithoutMetaThreadStopsBeforeSyncInfo() throws Exception {
        // Without a meta thread for folder 7 the message is still moved and its category reset,
        // but no sync info or sync request follows.
        move("m1", 7);

        assertEquals("7|NO_CATEGORIES", query("SELECT folder_id, category FROM mail_message"));
        assertEquals("", query("SELECT * FROM change_mail_category_sync_info"));
        assertNull(ShadowContentResolver.getStatus(account, AUTHORITY));
    }
}
