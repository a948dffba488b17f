/*
 * Wraps url opening in a one-off command run through an arbiter from ArbiterFactory. The caller
 * observes a NavigationResult holding a view intent instead of getting it at once.
 */
package ru.pelraro.logic.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ru.pelraro.arbiter.ArbiterFactory;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.mailbox.cmd.ObservableResult;

/**
 * Resolves urls into navigations; a url is opened with an ACTION_VIEW intent.
 */
public class Navigator {

    private final Context context;

    public Navigator(Context context) {
        this.context = context;
    }

    public ObservableResult<NavigationResult> openUrl(String url) {
        return new Command<String, NavigationResult>(url) {
            @Override
            protected NavigationResult onExecute(MailboxCommand mailboxCommand) {
                // getParams is the url passed to openUrl. Uri.parse does not validate it, so any
                // string yields an intent.
                return new NavigationResult(new Intent(Intent.ACTION_VIEW, Uri.parse(getParams())));
            }
        }.execute(ArbiterFactory.create(context));
    }
}
