/*
 * Tests AttachMoneyCancelCommand, which works through attach_money rows in state TO_CANCEL by
 * asking the local mail API server to cancel them and then writing the outcome back to the row.
 * Each test inserts its rows straight into the database, runs the command once, and reads back the
 * comma-joined transaction ids per state together with the transaction states kept in the server's
 * mailbox.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;
import android.database.DatabaseUtils;

import org.json.JSONObject;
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
import ru.pelraro.data.entities.AttachMoney.State;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AttachMoneyCancelCommandTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private MailApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server knows account a, with t1 pending and t2 already canceled, and account b, with
        // t3 pending; only a is added as a device account.
        server = TestSupport.startServer(ctx, "{accounts: {a: {transactions: {t1: 'pending', t2: 'canceled'}},"
                + " b: {transactions: {t3: 'pending'}}}}");
        TestSupport.addAccount(ctx, "a");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both copies of t1 end CANCELED and t1 is canceled on the server. t3, whose account b is not
     * on the device, and t4, which has no account, are marked CANCELED locally while t3 stays
     * pending on the server; the NEW row t5 is left alone.
     */
    @Test
    public void cancelsTransfersToCancel() throws Exception {
        add("t1", "a", State.TO_CANCEL);
        add("t1", "a", State.TO_CANCEL);
        add("t3", "b", State.TO_CANCEL);
        add("t4", null, State.TO_CANCEL);
        add("t5", "a", State.NEW);
        assertTrue(cancel() instanceof CommandStatus.OK);
        assertEquals("canceled", transactions("a").get("t1"));
        assertEquals("pending", transactions("b").get("t3"));
        assertEquals("t1,t1,t3,t4", ids(State.CANCELED));
        assertEquals("t5", ids(State.NEW));
    }

    /**
     * t2 is already canceled on the server, and that refusal still ends with the row marked
     * CANCELED.
     */
    @Test
    public void refusedCancelIsMarkedCanceled() throws Exception {
        add("t2", "a", State.TO_CANCEL);
        assertTrue(cancel() instanceof CommandStatus.OK);
        assertEquals("t2", ids(State.CANCELED));
    }

    /**
     * With the server stopped the command reports ERROR, and the row stays TO_CANCEL instead of
     * being marked canceled.
     */
    @Test
    public void failedCancelStaysToCancel() throws Exception {
        server.stop();
        add("t1", "a", State.TO_CANCEL);
        assertTrue(cancel() instanceof CommandStatus.ERROR);
        assertEquals("t1", ids(State.TO_CANCEL));
    }

    private Object cancel() throws Exception {
        return TestSupport.run(ctx, new AttachMoneyCancelCommand(ctx));
    }

    private void add(String id, String login, State state) {
        MailDatabaseHelper.from(ctx).getWritableDatabase().execSQL("INSERT INTO attach_money"
                + " (transaction_id, account, state) VALUES (?, ?, ?)", new Object[]{id, login, state.name()});
    }

    /**
     * Comma-joined transaction ids of the rows in the given state, in the order SQLite's
     * group_concat returns them.
     */
    private String ids(State state) {
        return DatabaseUtils.stringForQuery(MailDatabaseHelper.from(ctx).getReadableDatabase(),
                "SELECT group_concat(transaction_id) FROM attach_money WHERE state = ?", new String[]{state.name()});
    }

    private JSONObject transactions(String login) throws Exception {
        return server.getMailbox().getJSONObject("accounts").getJSONObject(login).getJSONObject("transactions");
    }
}
