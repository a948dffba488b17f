package ru.pelraro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mailapi.MailApiServer;
import ru.pelraro.arbiter.ArbiterFactory;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ObservableResult;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the mail API stand-in on this machine, device accounts, and running a
 * command on the app's arbiter until it ends.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stand-in with the given mailbox and points the app's "mail_api_url" setting at it.
     */
    public static MailApiServer startServer(Context context, String mailboxJson) throws Exception {
        MailApiServer server = new MailApiServer(new JSONObject(mailboxJson)).start(0);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("mail_api_url", server.getUrl()).commit();
        return server;
    }

    public static void addAccount(Context context, String login) {
        AccountManager.get(context).addAccountExplicitly(new Account(login, "com.my.mail"), "secret", null);
    }

    /**
     * Runs the command through execute(arbiter) and waits for its result; what it threw is thrown.
     */
    public static <R> R run(Context context, Command<?, R> command) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final Object[] outcome = new Object[2];
        command.execute(ArbiterFactory.create(context)).observe(new CodeExecutor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        }, new ObservableResult.ResultObserver<R>() {
            @Override
            public void onDone(R result) {
                outcome[0] = result;
                latch.countDown();
            }

            @Override
            public void onCancelled() {
                latch.countDown();
            }

            @Override
            public void onError(Exception e) {
                outcome[1] = e;
                latch.countDown();
            }
        });
        if (!latch.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("command did not end");
        }
        if (outcome[1] != null) {
            throw (Exception) outcome[1];
        }
        @SuppressWarnings("unchecked") R result = (R) outcome[0];
        return result;
    }

    /**
     * Runs what was posted to the main thread.
     */
    public static void idleMainLooper() {
        shadowOf(getMainLooper()).idle();
    }
}
