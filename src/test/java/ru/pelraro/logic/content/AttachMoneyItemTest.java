/*
 * Plain JUnit tests of AttachMoneyItem: an item counts as expired once its expiration time has
 * passed, when its transaction state is not PENDING, or when its status is TO_CANCEL or CANCELED.
 * Equality looks only at the payment fields. Builder copies an existing item so each check can
 * change a single field.
 */
package ru.pelraro.logic.content;

import org.junit.Test;

import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.ui.fragments.AttachMoneyViewModel.CardType;
import ru.pelraro.ui.fragments.AttachMoneyViewModel.Currency;
import ru.pelraro.ui.fragments.AttachMoneyViewModel.TransactionState;

import static org.junit.Assert.*;

public class AttachMoneyItemTest {

    @Test
    public void expiresWhenDueOrNotPendingOrCancelled() {
        // The expiration is a minute ahead, the state is PENDING and the status is NEW, so none of
        // the expiry rules applies.
        AttachMoneyItem item = new AttachMoneyItem("t1", TransactionState.PENDING, CardType.DEBIT, 0, Currency.RUB,
                System.currentTimeMillis() + 60000, AttachMoney.State.NEW);
        assertFalse(item.isExpired());
        assertTrue(new AttachMoneyItem.Builder(item).setExpirationTime(System.currentTimeMillis() - 1).build().isExpired());
        assertTrue(new AttachMoneyItem.Builder(item).setState(TransactionState.COMPLETED).build().isExpired());
        assertTrue(new AttachMoneyItem.Builder(item).setStatus(AttachMoney.State.TO_CANCEL).build().isExpired());
        assertTrue(new AttachMoneyItem.Builder(item).setStatus(AttachMoney.State.CANCELED).build().isExpired());
    }

    @Test
    public void equalityIgnoresIdExpiryAndStatus() {
        // Items that differ only in transaction id, expiration time and status are equal with
        // equal hash codes, while a different card type makes them unequal; isNew follows the
        // status alone.
        AttachMoneyItem item = new AttachMoneyItem("t1", TransactionState.PENDING, CardType.DEBIT, 5, Currency.RUB, 0, AttachMoney.State.NEW);
        AttachMoneyItem other = new AttachMoneyItem.Builder(item).setTransactionId("t2").setExpirationTime(9)
                .setStatus(AttachMoney.State.CANCELED).build();
        assertEquals(item, other);
        assertEquals(item.hashCode(), other.hashCode());
        assertTrue(item.isNew() && !other.isNew());
        assertNotEquals(item, new AttachMoneyItem.Builder(item).setCardType(CardType.CREDIT).build());
    }
}
