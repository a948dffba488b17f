/*
 * Runs one HTTP exchange each time the command executes. Subclasses supply the path and the query
 * parameters, and may supply a body and a parser for successful answers; onExecute joins these in
 * a fixed order. Non-2xx codes go through onFailure, which subclasses may override.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.my.mail.R;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;

/**
 * One call to the mail API: a POST to getPath() under the base URL (the "mail_api_url"
 * preference, else the mail_api_url string) with the query that buildQuery fills. 2xx gives OK
 * with what parseOk reads from the body, 400 BAD_REQUEST, 401 NO_AUTH, 403 BAD_SESSION, anything
 * else, and a failed connection, ERROR; the failure statuses carry the body.
 */
public abstract class ServerRequest<P> extends Command<P, CommandStatus<?>> {

    private final Context context;

    protected ServerRequest(Context context, P params) {
        super(params);
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Appended as an already encoded path, so any character that needs escaping must be escaped by
     * the subclass.
     */
    protected abstract String getPath();

    /**
     * Called after the path is set and before the connection opens; the parameters it adds go in
     * the URL even though the method is POST.
     */
    protected abstract void buildQuery(Uri.Builder builder);

    /**
     * Writes the request body; none by default.
     */
    protected void writeBody(OutputStream out) throws IOException {
    }

    /**
     * Called only for a 2xx answer, and its return value becomes the OK status's data, which is
     * null unless a subclass overrides it. A JSONException thrown here turns the whole call into
     * ERROR holding that exception.
     */
    protected Object parseOk(String body) throws JSONException {
        return null;
    }

    /**
     * For example, a 401 with body "expired" yields NO_AUTH("expired"), while a 500 falls to ERROR
     * with its body.
     */
    protected CommandStatus<?> onFailure(int code, String body) {
        switch (code) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return new CommandStatus.BAD_REQUEST<>(body);
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return new CommandStatus.NO_AUTH<>(body);
            case HttpURLConnection.HTTP_FORBIDDEN:
                return new CommandStatus.BAD_SESSION<>(body);
            default:
                return new CommandStatus.ERROR<>(body);
        }
    }

    /**
     * A stored preference always wins; the bundled string is used only when the key is absent.
     */
    public static String getBaseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("mail_api_url", context.getString(R.string.mail_api_url));
    }

    @Override
    protected CommandStatus<?> onExecute(MailboxCommand mailboxCommand) {
        Uri.Builder builder = Uri.parse(getBaseUrl(context)).buildUpon().appendEncodedPath(getPath());
        buildQuery(builder);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A chunk length of 0 lets HttpURLConnection pick its default chunk size, so the body
            // is streamed without knowing its length in advance.
            connection.setChunkedStreamingMode(0);
            OutputStream out = connection.getOutputStream();
            writeBody(out);
            // Closing the output stream completes the request before getResponseCode waits for the
            // answer.
            out.close();
            int code = connection.getResponseCode();
            // Integer division: 204 / 100 is 2, so every code from 200 to 299 counts as success,
            // while 304 gives 3 and fails.
            boolean ok = code / 100 == 2;
            // On failure the body comes from getErrorStream, which can be null when the server
            // sends none; read then returns an empty string.
            String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
            return ok ? new CommandStatus.OK<>(parseOk(body)) : onFailure(code, body);
        } catch (IOException | JSONException e) {
            // A network error and a body the parser rejects both end as ERROR carrying the
            // exception, not a response body.
            return new CommandStatus.ERROR<>(e);
        } finally {
            // The connection is null when the cast or openConnection threw, and then there is
            // nothing to release.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // All bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
        // across two reads stays intact.
        return bytes.toString("UTF-8");
    }
}
