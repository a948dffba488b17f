/*
 * Registers every account of the sample mailbox, opens MailViewActivity for each of its messages,
 * waits until the MailViewFragment has loaded that message's content and prints the texts found on
 * screen. The test fails only if some content never loads; the printed texts are not asserted.
 */
package ru.pelraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import mailapi.MailApiServer;
import ru.pelraro.MailApplication;
import ru.pelraro.TestSupport;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: MailViewActivity for each message of the sample mailbox (stubs/sample-mailbox.json)
 * served by the stand-in; prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MailViewActivityTest {

    private MailApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startsAndShowsTheSampleMessages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Locator.from casts the application context to MailApplication, so the app's code needs
        // Robolectric to have built this class.
        assertTrue(context instanceof MailApplication);
        // The path is relative to the working directory the tests run in.
        String json = new String(Files.readAllBytes(Paths.get("stubs/sample-mailbox.json")), "UTF-8");
        server = TestSupport.startServer(context, json);
        JSONObject accounts = new JSONObject(json).getJSONObject("accounts");
        for (Iterator<String> logins = accounts.keys(); logins.hasNext(); ) {
            String login = logins.next();
            // The account is added before its messages are opened, once per login.
            TestSupport.addAccount(context, login);
            for (Iterator<String> ids = accounts.getJSONObject(login).getJSONObject("messages").keys(); ids.hasNext(); ) {
                String id = ids.next();
                Activity activity = Robolectric.buildActivity(MailViewActivity.class, new Intent(context, MailViewActivity.class)
                        .putExtra(MailViewActivity.EXTRA_ACCOUNT, login).putExtra(MailViewActivity.EXTRA_MESSAGE_ID, id)).setup().get();
                // The activity hosts the fragment in its root content view.
                MailViewFragment fragment = (MailViewFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
                // Waits up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each
                // round so posted results get delivered.
                for (int i = 0; i < 500 && fragment.getMailMessageContent() == null; i++) {
                    Thread.sleep(20);
                    TestSupport.idleMainLooper();
                }
                assertNotNull("content of message " + id + " loaded", fragment.getMailMessageContent());
                System.out.println("=== " + login + ", message " + id);
                printTexts(fragment.getView());
            }
        }
    }

    private static void printTexts(View view) {
        // Views hidden, or cut off by a collapsed plate, are not on the screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty text views are skipped so only visible text is printed.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited in index order, depth first, so the output follows the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
