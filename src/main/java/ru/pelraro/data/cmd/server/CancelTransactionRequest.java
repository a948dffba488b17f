/*
 * Supplies the path and query for a cancel request. The login comes from the mailbox context in
 * the params, and the transaction id is sent as id.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;
import android.net.Uri;

import ru.pelraro.logic.content.MailboxContext;

/**
 * Asks the mail API to cancel a pending money transfer of the mailbox.
 */
public class CancelTransactionRequest extends ServerRequest<CancelTransactionRequest.Params> {

    public CancelTransactionRequest(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected String getPath() {
        return "api/transaction/cancel";
    }

    @Override
    protected void buildQuery(Uri.Builder builder) {
        builder.appendQueryParameter("login", getParams().mailboxContext.getProfile().getLogin())
                .appendQueryParameter("id", getParams().transactionId);
    }

    /**
     * Bundles the mailbox whose login is sent with the id of the transfer to cancel.
     */
    public static class Params {

        private final MailboxContext mailboxContext;
        private final String transactionId;

        public Params(MailboxContext mailboxContext, String transactionId) {
            this.mailboxContext = mailboxContext;
            this.transactionId = transactionId;
        }
    }
}
