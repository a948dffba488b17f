package ru.pelraro.ui.fragments;

/**
 * What the list shows of a money transfer attached to a letter.
 */
public interface AttachMoneyViewModel {

    TransactionState getTransactionState();

    CardType getCardType();

    Currency getCurrency();

    long getTimestamp();

    boolean isExpired();

    enum TransactionState {
        PENDING, COMPLETED
    }

    enum CardType {
        DEBIT, CREDIT
    }

    enum Currency {
        RUB
    }
}
