/*
 * send wraps the message parameters in a SendRequest, executes it on an arbiter created from the
 * given context, and observes the outcome on the main thread. SendRequest tells its ServerRequest
 * base the endpoint path and writes the message fields into the query. The outcome only reaches
 * the log, so callers of send learn nothing about success or failure.
 */
package ru.pelraro.logic.sendmessage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import ru.pelraro.arbiter.ArbiterCallback;
import ru.pelraro.arbiter.ArbiterFactory;
import ru.pelraro.data.cmd.server.ServerRequest;
import ru.pelraro.data.cmd.server.StatusUtil;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.mailbox.cmd.ExecutionThreads;
import ru.pelraro.util.log.Log;

/**
 * Sends messages through the mail API ("api/send", every field a query argument); a refused
 * message is logged. Sending runs on the arbiter and needs no running service: the service is
 * only what the manifest declares.
 */
public class SendMailService extends Service {

    /**
     * One static logger, used by the callback of every send call.
     */
    private static final Log LOG = Log.getLog(SendMailService.class);

    /**
     * Returns as soon as the request is handed to the arbiter; the status is checked later, in the
     * callback.
     */
    public static void send(Context context, SendMessagePersistParamsImpl params) {
        new SendRequest(context, params).execute(ArbiterFactory.create(context))
                .observe(ExecutionThreads.getMainThread(), new ArbiterCallback() {
                    @Override
                    public void onDone(Object status) {
                        // statusOK decides on the status object as delivered; anything it rejects
                        // is logged using the status's string form.
                        if (!StatusUtil.statusOK(status)) {
                            LOG.w("Message not sent: " + status);
                        }
                    }
                });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }

    private static class SendRequest extends ServerRequest<SendMessagePersistParamsImpl> {

        SendRequest(Context context, SendMessagePersistParamsImpl params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            // The endpoint path this request gives its ServerRequest base.
            return "api/send";
        }

        @Override
        protected void buildQuery(Uri.Builder builder) {
            SendMessagePersistParamsImpl message = getParams();
            // Every field is appended on each send, in this fixed order. Non-string values go
            // through String.valueOf, so a send date of 1500 is sent as send_date=1500.
            // Uri.Builder percent-encodes each value, so a body containing spaces or & stays
            // inside its own parameter.
            builder.appendQueryParameter("from", message.getFrom())
                    .appendQueryParameter("to", message.getTo())
                    .appendQueryParameter("login", message.getLogin())
                    .appendQueryParameter("cc", message.getCc())
                    .appendQueryParameter("bcc", message.getBcc())
                    .appendQueryParameter("subject", message.getSubject())
                    .appendQueryParameter("body_plain", message.getMessageBodyPlain())
                    .appendQueryParameter("body_html", message.getMessageBodyHtml())
                    .appendQueryParameter("send_date", String.valueOf(message.getSendDate()))
                    .appendQueryParameter("html_body_factory", message.getHtmlBodyFactory())
                    .appendQueryParameter("transaction_category", String.valueOf(message.getTransactionCategory()))
                    .appendQueryParameter("type", String.valueOf(message.getSendMessageType()))
                    .appendQueryParameter("reason", String.valueOf(message.getSendMessageReason()))
                    .appendQueryParameter("sending_mode_message_id", message.getSendingModeMessageId());
        }
    }
}
