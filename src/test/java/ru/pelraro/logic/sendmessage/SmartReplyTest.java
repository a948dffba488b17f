/*
 * Starts MailServiceImpl with a reply intent carrying account, message id and the text "Yes", then
 * checks the mail the MailApiServer records under "sent" and the message's unread flag both
 * locally and on the server. setUp serves m1, whose subject has two reply prefixes and whose body
 * holds markup and an escaped newline, and m2, with an empty subject and smart_reply_stage set,
 * and stores both as unread in mail_message. Each test starts the service and then polls with
 * await until the expected effect appears.
 */
package ru.pelraro.logic.sendmessage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import mailapi.MailApiServer;
import ru.pelraro.TestSupport;
import ru.pelraro.data.cmd.database.MailDatabaseHelper;
import ru.pelraro.mailapp.service.MailServiceImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmartReplyTest {

    private static final String LOGIN = "u@my.com";

    private final Context context = RuntimeEnvironment.getApplication();
    private MailApiServer server;

    @Before
    public void setUp() throws Exception {
        // In the JSON, \\n becomes a newline in m1's body; the expected body_html shows it turned
        // into <br> and the tags escaped.
        server = TestSupport.startServer(context, "{accounts: {'u@my.com': {messages: {"
                + "m1: {unread: true, subject: 'Re: RE:Lunch', from: 'Ann', reply_to: 'ann@x.ru', body: 'Come <b>at</b>\\n1'},"
                + "m2: {unread: true, subject: '', reply_to: 'bob@x.ru', body: 'Hi', smart_reply_stage: true}}}}}");
        SQLiteDatabase db = MailDatabaseHelper.from(context).getWritableDatabase();
        db.execSQL("INSERT INTO mail_message (id, account, unread)"
                + " VALUES ('m1', ?, 1), ('m2', ?, 1)", new Object[]{LOGIN, LOGIN});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void reply(String msgId) {
        Intent intent = new Intent(context, MailServiceImpl.class).putExtra(MailServiceImpl.EXTRA_ACCOUNT, LOGIN)
                .putExtra(MailServiceImpl.EXTRA_MESSAGE_ID, msgId).putExtra(MailServiceImpl.EXTRA_REPLY, "Yes");
        // Creates the service and delivers the intent through onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(MailServiceImpl.class, intent).create().startCommand(0, 1);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds of 25 ms, about 10 seconds; each round first runs the tasks posted to
        // the main looper, so callbacks posted there can take effect.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            TestSupport.idleMainLooper();
            Thread.sleep(25);
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(condition.call());
    }

    private JSONArray sent() {
        // optJSONArray gives null until the server has recorded a sent mail, which the await
        // conditions rely on.
        return server.getMailbox().optJSONArray("sent");
    }

    private boolean unread(String msgId) {
        try (Cursor c = MailDatabaseHelper.from(context).getReadableDatabase()
                .rawQuery("SELECT unread FROM mail_message WHERE id = ?", new String[]{msgId})) {
            // Called only for ids inserted in setUp, so the row exists and the cursor lands on it.
            c.moveToFirst();
            return c.getInt(0) == 1;
        }
    }

    private boolean serverUnread(String msgId) throws Exception {
        return server.getMailbox().getJSONObject("accounts").getJSONObject(LOGIN)
                .getJSONObject("messages").getJSONObject(msgId).getBoolean("unread");
    }

    @Test
    public void replySentAndMessageMarkedRead() throws Exception {
        reply("m1");
        // Waits for both the send and the local mark-as-read, since either may finish first.
        await(() -> sent() != null && !unread("m1"));

        assertFalse(serverUnread("m1"));
        JSONObject message = sent().getJSONObject(0);
        assertEquals(1, sent().length());
        // from and login are the account, to is m1's reply_to, cc and bcc are empty, and "Re:
        // RE:Lunch" becomes "Re: Lunch" with one prefix; type, reason and the source message id m1
        // are also sent.
        assertEquals(LOGIN + "|" + LOGIN + "|ann@x.ru|||Re: Lunch|Yes|SMART_REPLY_CHOICE|NEW_MAIL|m1",
                String.join("|", message.getString("from"), message.getString("login"), message.getString("to"),
                        message.getString("cc"), message.getString("bcc"), message.getString("subject"),
                        message.getString("body_plain"), message.getString("type"), message.getString("reason"),
                        message.getString("sending_mode_message_id")));
        // The reply sits in a div, followed by a quote of sender, original subject and body, with
        // the body's tags escaped and its newline made a <br>.
        assertEquals("<div>Yes</div><blockquote>From: Ann<br>Subject: Re: RE:Lunch<br><br>"
                + "Come &lt;b&gt;at&lt;/b&gt;<br>1</blockquote>", message.getString("body_html"));
    }

    @Test
    public void smartRepliesOffSendsWithoutMarking() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("smart_replies_enabled", false).commit();
        // With smart replies off the reply is still sent, but the message is not marked read.
        reply("m2");
        await(() -> sent() != null);

        JSONObject message = sent().getJSONObject(0);
        // The empty subject becomes "(no subject)" after "Re: ", and m2's smart_reply_stage gives
        // the STAGE_SMART_REPLY_CHOICE type.
        assertEquals("Re: (no subject)|STAGE_SMART_REPLY_CHOICE",
                message.getString("subject") + "|" + message.getString("type"));
        // Only the send was awaited; m2 must still be unread on both sides.
        assertTrue(unread("m2") && serverUnread("m2"));
    }

    @Test
    public void unknownMessageShowsToastAndSendsNothing() throws Exception {
        // m3 is neither on the server nor in the database.
        reply("m3");
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(context.getString(com.my.mail.R.string.failed_to_send_message_from_notification),
                ShadowToast.getTextOfLatestToast());
        // The failure reaches the user as a toast and no mail is recorded.
        assertNull(sent());
    }
}
