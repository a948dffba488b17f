package ru.pelraro.data.entities;

/**
 * A money transfer attached to a letter: its transaction and the login it belongs to.
 */
public class AttachMoney {

    private final String transactionId;
    private final String account;

    public AttachMoney(String transactionId, String account) {
        this.transactionId = transactionId;
        this.account = account;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Where the transfer stands on this device.
     */
    public enum State {
        NEW, TO_CANCEL, CANCELED
    }
}
