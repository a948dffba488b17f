package ru.pelraro.data.entities;

/**
 * A message of the mailbox, as the mail_message table keeps it.
 */
public class MailMessage {

    private final String id;
    private final long folderId;

    public MailMessage(String id, long folderId) {
        this.id = id;
        this.folderId = folderId;
    }

    public String getId() {
        return id;
    }

    public long getFolderId() {
        return folderId;
    }
}
