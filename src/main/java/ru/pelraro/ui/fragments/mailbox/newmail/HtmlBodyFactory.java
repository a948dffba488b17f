package ru.pelraro.ui.fragments.mailbox.newmail;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import ru.pelraro.data.entities.MailMessageContent;

/**
 * Builds the HTML body of a new mail.
 */
public enum HtmlBodyFactory {
    /**
     * A reply to an existing message, quoting it under the new text.
     */
    FILLED_WITH_WEBVIEW_MAIL_FRAGMENT_EXISTING_REPLY;

    public final HeaderFactory headerFactory = new HeaderFactory();

    /**
     * The body part as HTML, then, when quote is set, the attach info and the original's body in a
     * blockquote; text is escaped and keeps its line breaks. context, login and locale are accepted
     * for the callers: this body does not depend on them.
     */
    public String getBodyHtml(Context context, BodyPart bodyPart, String login, Locale locale,
                              BodyContentProvider original, AttachInfo attachInfo, boolean quote) {
        StringBuilder html = new StringBuilder("<div>").append(toHtml(bodyPart.text)).append("</div>");
        if (quote) {
            html.append("<blockquote>").append(toHtml(attachInfo.header)).append("<br><br>")
                    .append(toHtml(original.getBody())).append("</blockquote>");
        }
        return html.toString();
    }

    private static String toHtml(String text) {
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }

    /**
     * Makes the header lines that introduce the quoted original.
     */
    public static class HeaderFactory {
        public String createAttachInfo(Context context, MailMessageContent content) {
            return "From: " + content.getFrom() + "\nSubject: " + content.getSubject();
        }
    }

    /**
     * What the body attaches of the original besides its body: the header lines of the quote.
     */
    public static final class AttachInfo {
        private final String header;

        private AttachInfo(String header) {
            this.header = header;
        }

        public static AttachInfo of(String header) {
            return new AttachInfo(header);
        }
    }

    /**
     * The new text of the body, as plain text.
     */
    public static final class BodyPart {
        private final String text;

        private BodyPart(String text) {
            this.text = text;
        }

        public static BodyPart of(String text) {
            return new BodyPart(text);
        }
    }
}
