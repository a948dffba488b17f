package ru.pelraro.data.entities;

/**
 * A mail thread of an account with its read and flag marks, as the local database holds it.
 */
public class MailThreadRepresentation {

    private final String id;
    private final String account;
    private final boolean unread;
    private final boolean flagged;

    public MailThreadRepresentation(String id, String account, boolean unread, boolean flagged) {
        this.id = id;
        this.account = account;
        this.unread = unread;
        this.flagged = flagged;
    }

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public boolean isUnread() {
        return unread;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
