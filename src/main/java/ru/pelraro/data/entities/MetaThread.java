package ru.pelraro.data.entities;

import ru.pelraro.logic.content.MailItemTransactionCategory;

/**
 * The meta thread of a folder: the category its messages are grouped under.
 */
public class MetaThread {

    private final MailItemTransactionCategory category;

    public MetaThread(MailItemTransactionCategory category) {
        this.category = category;
    }

    public MailItemTransactionCategory getCategory() {
        return category;
    }
}
