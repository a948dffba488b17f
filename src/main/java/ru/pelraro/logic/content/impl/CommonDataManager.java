/*
 * Holds the application context and serves as the app's data access. It lists the device's
 * accounts as mailbox profiles, builds cache transactions, asks the server for the distributor,
 * hands send requests to a result handler and builds the access check. The access check calls
 * getProfiles on every check, so accounts added or removed after the check object was made are
 * seen.
 */
package ru.pelraro.logic.content.impl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.MailApplication;
import ru.pelraro.arbiter.ArbiterCallback;
import ru.pelraro.arbiter.ArbiterFactory;
import ru.pelraro.data.cache.CacheTransaction;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.GetDistributorRequest;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.CallbackProvider;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.mailbox.cmd.ExecutionThreads;

/**
 * The app's DataManager; MailApplication holds the one instance.
 */
public class CommonDataManager implements DataManager {

    private final Context context;

    public CommonDataManager(Context context) {
        // Only the application context is kept, so a passed activity is not held by this
        // long-lived object.
        this.context = context.getApplicationContext();
    }

    public static CommonDataManager from(Context context) {
        // Casts the application context to MailApplication; an application of any other class
        // throws ClassCastException here.
        return ((MailApplication) context.getApplicationContext()).getDataManager();
    }

    public Context getApplicationContext() {
        return context;
    }

    /**
     * The AccountManager's accounts of type "com.my.mail".
     */
    public List<MailboxProfile> getProfiles() {
        List<MailboxProfile> profiles = new ArrayList<>();
        // Each account yields a profile built from its name. With no accounts of this type, the
        // list is empty.
        for (Account account : AccountManager.get(context).getAccountsByType("com.my.mail")) {
            profiles.add(new MailboxProfile(account.name));
        }
        return profiles;
    }

    public CacheTransaction getCacheTransaction() {
        return new CacheTransaction(context);
    }

    /**
     * Asks the mail API for the distributor and hands an answer to the provider's
     * DistributorCallback on the main thread.
     */
    public void requestDistributor(final CallbackProvider callbackProvider) {
        new GetDistributorRequest(context).execute(ArbiterFactory.create(context))
                .observe(ExecutionThreads.getMainThread(), new ArbiterCallback() {
                    @Override
                    public void onDone(Object result) {
                        // Only an OK status reaches the callback; any other result is dropped
                        // without telling it. The provider's callback must be a
                        // DistributorCallback and the data must be a String, or the casts throw.
                        if (result instanceof CommandStatus.OK) {
                            ((DistributorCallback) callbackProvider.getCallback())
                                    .onDistributorReceived((String) ((CommandStatus.OK<?>) result).getData());
                        }
                    }
                });
    }

    @Override
    public void send(final SendMessagePersistParamsImpl params, ResultHandler<SendListener> handler) {
        // Nothing is sent here. The handler gets a request that, once run with a listener, passes
        // the same params to that listener's onSend.
        handler.handle(new Request<SendListener>() {
            @Override
            public void execute(SendListener listener) {
                listener.onSend(params);
            }
        });
    }

    /**
     * Lets requests run only for the profiles of the device's accounts.
     */
    @Override
    public AccessCheck getAccessCheck() {
        return new AccessCheck() {
            @Override
            public void check(MailboxProfile profile) throws AccessibilityException {
                // The comparison uses equals, so it is exact and case-sensitive, and the first
                // match returns.
                for (MailboxProfile known : getProfiles()) {
                    if (known.getLogin().equals(profile.getLogin())) {
                        return;
                    }
                }
                // Reached when no device account matches, including when there are no accounts at
                // all.
                throw new AccessibilityException("No account " + profile.getLogin());
            }
        };
    }
}
