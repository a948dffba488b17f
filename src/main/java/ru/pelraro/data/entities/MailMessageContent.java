/*
 * Reads a message's JSON once, in the constructor, into immutable fields and serves them through
 * getters, including the body that BodyContentProvider requires.
 */
package ru.pelraro.data.entities;

import org.json.JSONObject;

import ru.pelraro.logic.content.BillMeta;
import ru.pelraro.ui.fragments.mailbox.newmail.BodyContentProvider;

/**
 * The content of one message, read from its JSON ("subject", "from", "reply_to", "body",
 * "smart_reply_stage", "bill").
 */
public class MailMessageContent implements BodyContentProvider {

    private final String subject;
    private final String from;
    private final String replyTo;
    private final String body;
    private final boolean smartReplyStage;
    private final BillMeta billMeta;

    public MailMessageContent(JSONObject json) {
        // optString returns an empty string, not null, for a missing key, so absent text fields
        // read as empty, and optBoolean gives false when smart_reply_stage is missing.
        subject = json.optString("subject");
        from = json.optString("from");
        replyTo = json.optString("reply_to");
        body = json.optString("body");
        smartReplyStage = json.optBoolean("smart_reply_stage");
        // Only a JSON object under "bill" builds a BillMeta; a missing key or a value that is not
        // an object leaves billMeta null.
        JSONObject bill = json.optJSONObject("bill");
        billMeta = bill == null ? null : new BillMeta(bill);
    }

    public String getSubject() {
        return subject;
    }

    public String getFrom() {
        return from;
    }

    public String getReplyTo() {
        return replyTo;
    }

    @Override
    public String getBody() {
        return body;
    }

    public boolean isSmartReplyStage() {
        return smartReplyStage;
    }

    /**
     * The message's bill, or null when it has none.
     */
    public BillMeta getMailRuBillMeta() {
        return billMeta;
    }
}
