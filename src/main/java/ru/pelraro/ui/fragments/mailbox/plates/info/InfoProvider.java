package ru.pelraro.ui.fragments.mailbox.plates.info;

import ru.pelraro.logic.content.BillMeta;

/**
 * What a plate's presenter reads about the message it is shown in.
 */
public interface InfoProvider {

    /**
     * The message's bill, or null when it has none or the content is not loaded.
     */
    BillMeta getBillMeta();

    String getMessageId();
}
