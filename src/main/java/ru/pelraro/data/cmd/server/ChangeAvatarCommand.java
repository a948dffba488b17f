/*
 * Supplies the upload path and the login, then streams the file named in the params as the request
 * body in 8192-byte chunks, calling the listener after each chunk. Two refusal codes are turned
 * into ChangeAvatarError values; any other failure code goes to ServerRequest's handling.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import ru.pelraro.logic.content.ChangeAvatarError;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.mailbox.cmd.ProgressListener;

/**
 * Uploads a local image file as the mailbox's avatar, reporting the bytes written to the
 * listener. When the mail API refuses the file the ERROR carries the ChangeAvatarError.
 */
public class ChangeAvatarCommand extends ServerRequest<ChangeAvatarCommand.Params> {

    private final ProgressListener<Progress> listener;

    public ChangeAvatarCommand(Context context, Params params, ProgressListener<Progress> listener) {
        super(context, params);
        this.listener = listener;
    }

    @Override
    protected String getPath() {
        return "api/avatar/upload";
    }

    @Override
    protected void buildQuery(Uri.Builder builder) {
        builder.appendQueryParameter("login", getParams().mailboxContext.getProfile().getLogin());
    }

    @Override
    protected void writeBody(OutputStream out) throws IOException {
        File file = new File(getParams().getFilePath());
        // The total is read once, before any writing. File.length gives 0 for a file that does not
        // exist, and then opening the stream throws FileNotFoundException.
        long total = file.length();
        long written = 0;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop; with a non-empty buffer
            // it never returns 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                written += n;
                // Progress is reported after each chunk, so a 20000-byte file gives 8192, 16384
                // and 20000 written out of 20000.
                listener.updateProgress(new Progress(written, total));
            }
        }
    }

    @Override
    protected CommandStatus<?> onFailure(int code, String body) {
        switch (code) {
            // Code 413: the file was too large.
            case HttpURLConnection.HTTP_ENTITY_TOO_LARGE:
                return new CommandStatus.ERROR<>(ChangeAvatarError.TOO_LARGE);
            // Code 415: the server did not accept the file's type as an image.
            case HttpURLConnection.HTTP_UNSUPPORTED_TYPE:
                return new CommandStatus.ERROR<>(ChangeAvatarError.NOT_IMAGE);
            default:
                return super.onFailure(code, body);
        }
    }

    public static class Params {

        private final MailboxContext mailboxContext;
        private final String path;

        public Params(MailboxContext mailboxContext, String path) {
            this.mailboxContext = mailboxContext;
            this.path = path;
        }

        public String getFilePath() {
            return path;
        }
    }

    /**
     * How many of the file's bytes have been written.
     */
    public static class Progress {

        private final long written;
        private final long total;

        public Progress(long written, long total) {
            this.written = written;
            this.total = total;
        }

        public long getWritten() {
            return written;
        }

        public long getTotal() {
            return total;
        }
    }
}
