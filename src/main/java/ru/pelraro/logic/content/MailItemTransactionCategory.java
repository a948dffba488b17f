package ru.pelraro.logic.content;

/**
 * The transaction category of a message; stored and sent by its name.
 */
public enum MailItemTransactionCategory {
    NO_CATEGORIES, FINANCE
}
