package ru.pelraro.logic.content;

import org.junit.Test;

import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.ui.fragments.AttachMoneyViewModel.TransactionState;

import static org.junit.Assert.*;

public class AttachMoneyItemTest {

    @Test
    public void expiresWhenDueOrNotPendingOrCancelled() {
        AttachMoneyItem item = new AttachMoneyItem("t1", TransactionState.PENDING, null, 0, null,
                System.currentTimeMillis() + 60000, AttachMoney.State.NEW);
        assertFalse(item.isExpired());
        assertTrue(new AttachMoneyItem.Builder(item).setExpirationTime(System.currentTimeMillis() - 1).build().isExpired());
        assertTrue(new AttachMoneyItem.Builder(item).setState(TransactionState.COMPLETED).build().isExpired());
        assertTrue(new AttachMoneyItem.Builder(item).setStatus(AttachMoney.State.TO_CANCEL).build().isExpired());
        assertTrue(new AttachMoneyItem.Builder(item).setStatus(AttachMoney.State.CANCELED).build().isExpired());
    }
}
