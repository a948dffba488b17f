/*
 * Immutable view model for a money transfer attached to a message, shown as an adapter item. It
 * holds the transaction id, state, card type, currency, timestamp, expiry time and status.
 * isExpired combines the clock, the transaction state and the status into one answer. To change an
 * item, copy it into a Builder, change fields with the chained setters, and call build to get a
 * new instance.
 */
package ru.pelraro.logic.content;

import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.ui.fragments.AttachMoneyViewModel;
import ru.pelraro.ui.fragments.adapter.AdapterItem;

public class AttachMoneyItem implements AttachMoneyViewModel, AdapterItem {

    private final long timestamp;
    private final AttachMoneyViewModel.TransactionState state;
    private final AttachMoneyViewModel.CardType cardType;
    private final  AttachMoneyViewModel.Currency currency;
    private final long expirationTime;
    private final AttachMoney.State status;
    private final String transactionId;

    /**
     * Takes all seven values directly. The parameter order differs from the field order, so check
     * it at each call site.
     */
    public AttachMoneyItem(String transactionId,
                           AttachMoneyViewModel.TransactionState state,
                           AttachMoneyViewModel.CardType cardType,
                           long timestamp,
                           AttachMoneyViewModel.Currency currency,
                           long expirationTime,
                           AttachMoney.State status) {
        this.transactionId = transactionId;
        this.state = state;
        this.cardType = cardType;
        this.timestamp = timestamp;
        this.currency = currency;
        this.expirationTime = expirationTime;
        this.status = status;
    }

    /**
     * Used only by Builder.build; it copies every field the builder holds.
     */
    private AttachMoneyItem(Builder builder) {
        this.state = builder.state;
        this.cardType = builder.cardType;
        this.timestamp = builder.timestamp;
        this.currency = builder.currency;
        this.expirationTime = builder.expirationTime;
        this.status = builder.status;
        this.transactionId = builder.transactionId;
    }

    @Override
    public String getId() {
        return this.transactionId;
    }

    @Override
    public AttachMoneyViewModel.TransactionState getTransactionState() {
        return state;
    }

    @Override
    public AttachMoneyViewModel.CardType getCardType() {
        return cardType;
    }

    @Override
    public AttachMoneyViewModel.Currency getCurrency() {
        return this.currency;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns true if any one of four things holds: the expiry time has passed, the state is
     * anything but PENDING, or the status is CANCELED or TO_CANCEL. For example, a PENDING item
     * with status NEW and an expiry time one minute ahead returns false. The same item with status
     * TO_CANCEL returns true at once, before its expiry time.
     */
    @Override
    public boolean isExpired() {
        return System.currentTimeMillis() > expirationTime ||
                state != AttachMoneyViewModel.TransactionState.PENDING ||
                status == AttachMoney.State.CANCELED ||
                status == AttachMoney.State.TO_CANCEL;
    }

    public boolean isNew() {
        return status == AttachMoney.State.NEW;
    }

    /**
     * Only timestamp, state, card type and currency are compared. Two items that differ only in
     * transaction id, expiry time or status are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AttachMoneyItem viewModel = (AttachMoneyItem) o;

        if (timestamp != viewModel.timestamp) return false;
        if (state != viewModel.state) return false;
        if (cardType != viewModel.cardType) return false;

        return currency.equals(viewModel.currency);

    }

    @Override
    public int hashCode() {
        // Built from the same four fields that equals compares, so equal items get equal hashes.
        int result = state.hashCode();
        result = 31 * result + cardType.hashCode();
        // Folds the 64-bit timestamp into an int by XOR-ing its high half into its low half.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + currency.hashCode();
        return result;
    }

    /**
     * The only constructor copies an existing item, so a Builder always starts from a full copy
     * and the setters change selected fields of that copy.
     */
    public final static class Builder {
        private long timestamp;
        private TransactionState state;
        private CardType cardType;
        private Currency currency;
        private long expirationTime;
        private AttachMoney.State status;
        private String transactionId;

        public Builder(AttachMoneyItem source) {
            // Copies all seven fields, so build returns an equal copy if no setter is called.
            this.setTimestamp(source.timestamp)
                    .setCardType(source.cardType)
                    .setCurrency(source.currency)
                    .setExpirationTime(source.expirationTime)
                    .setTransactionId(source.transactionId)
                    .setStatus(source.status)
                    .setState(source.state);
        }

        public Builder setState(TransactionState state) {
            this.state = state;
            return this;
        }

        public Builder setCardType(CardType cardType) {
            this.cardType = cardType;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setCurrency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public Builder setExpirationTime(long expirationTime) {
            this.expirationTime = expirationTime;
            return this;
        }

        public Builder setStatus(AttachMoney.State status) {
            this.status = status;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        /**
         * Each call returns a new item, so one builder can produce several variants in turn.
         */
        public AttachMoneyItem build() {
            return new AttachMoneyItem(this);
        }
    }
}
