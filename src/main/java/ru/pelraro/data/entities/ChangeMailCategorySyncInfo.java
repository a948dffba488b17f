/*
 * Immutable record of one pending category change for a message of a login within a meta thread.
 * The two constructors differ only in the id: the five-argument form leaves it null for a change
 * not yet stored, and the six-argument form takes an id read back from storage.
 */
package ru.pelraro.data.entities;

import ru.pelraro.logic.content.MailItemTransactionCategory;

/**
 * A category change of a message that is still to be sent to the mail API; the id is the row's
 * in change_mail_category_sync_info, null until stored.
 */
public class ChangeMailCategorySyncInfo {

    /**
     * A boxed Integer rather than an int, so that "not yet stored" can be null.
     */
    private final Integer id;
    private final boolean flag;
    private final MailItemTransactionCategory category;
    private final String metaThread;
    private final String messageId;
    private final String login;

    public ChangeMailCategorySyncInfo(boolean flag, MailItemTransactionCategory category, String metaThread, String messageId, String login) {
        this(null, flag, category, metaThread, messageId, login);
    }

    public ChangeMailCategorySyncInfo(Integer id, boolean flag, MailItemTransactionCategory category, String metaThread, String messageId, String login) {
        this.id = id;
        this.flag = flag;
        this.category = category;
        this.metaThread = metaThread;
        this.messageId = messageId;
        this.login = login;
    }

    /**
     * Null for an instance made by the five-argument constructor, so check it before using it as a
     * row key.
     */
    public Integer getId() {
        return id;
    }

    public boolean isFlag() {
        return flag;
    }

    public MailItemTransactionCategory getCategory() {
        return category;
    }

    public String getMetaThread() {
        return metaThread;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getLogin() {
        return login;
    }
}
