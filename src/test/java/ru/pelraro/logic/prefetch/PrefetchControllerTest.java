/*
 * Checks that PrefetchController copies message contents from the MailApiServer into
 * mail_message_content, so that a later content load still works after the server stops. It also
 * checks that isEnabled follows the smart_replies_enabled setting. setUp adds the device account,
 * serves two messages, m1 with a fines bill and m2 plain, and lists both in mail_message so there
 * is something to prefetch.
 */
package ru.pelraro.logic.prefetch;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mailapi.MailApiServer;
import ru.pelraro.TestSupport;
import ru.pelraro.data.cmd.database.MailDatabaseHelper;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.cmd.LoadMessageContentCommand;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.ProfileMailboxContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefetchControllerTest {

    private static final String LOGIN = "u@my.com";

    private final Context context = RuntimeEnvironment.getApplication();
    private final MailboxContext mailbox = new ProfileMailboxContext(new MailboxProfile(LOGIN));
    private MailApiServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.addAccount(context, LOGIN);
        server = TestSupport.startServer(context, "{accounts: {'u@my.com': {messages: {"
                + "m1: {subject: 'One', bill: {type: 'fines_view', amount: 500, photo_urls: ['p1']}}, m2: {subject: 'Two'}}}}}");
        SQLiteDatabase db = MailDatabaseHelper.from(context).getWritableDatabase();
        // Both ids are stored for the account, so a full prefetch leaves two content rows, which
        // is what the polling below waits for.
        db.execSQL("INSERT INTO mail_message (id, account)"
                + " VALUES ('m1', ?), ('m2', ?)", new Object[]{LOGIN, LOGIN});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long storedContents() {
        return DatabaseUtils.queryNumEntries(MailDatabaseHelper.from(context).getReadableDatabase(), "mail_message_content");
    }

    @Test
    public void prefetchStoresContentsForLaterLoads() throws Exception {
        // The loop after this call polls up to 400 times with 25 ms sleeps, about 10 seconds,
        // until both contents are stored.
        new PrefetchController(new StateContainer(), CommonDataManager.from(context), mailbox).prefetch(mailbox);
        for (int i = 0; i < 400 && storedContents() < 2; i++) {
            Thread.sleep(25);
        }
        // With the server stopped, the load below can succeed only from the prefetched content.
        server.stop();

        Object status = TestSupport.run(context, new LoadMessageContentCommand(context, mailbox,
                new LoadMessageContentCommand.Params("m1", LOGIN), RequestInitiator.MANUAL));
        MailMessageContent content = (MailMessageContent) ((CommandStatus<?>) status).getData();
        // The bill metadata survives storage: type, amount 500 and the photo URL list, which
        // prints as "[p1]".
        assertEquals("One|fines_view|500|[p1]", content.getSubject() + "|" + content.getMailRuBillMeta().getType()
                + "|" + content.getMailRuBillMeta().getAmount() + "|" + content.getMailRuBillMeta().getPhotoUrls());
        // The load adds no row: the count is still the two prefetched contents.
        assertEquals(2, storedContents());
    }

    @Test
    public void enabledFollowsSmartRepliesSetting() {
        // No value is stored yet, so the setting's default turns prefetch on.
        assertTrue(PrefetchController.isEnabled(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("smart_replies_enabled", false).commit();
        assertFalse(PrefetchController.isEnabled(context));
    }
}
