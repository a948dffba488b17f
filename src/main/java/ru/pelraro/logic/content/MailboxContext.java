package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * The mailbox a command works for.
 */
public interface MailboxContext {
    MailboxProfile getProfile();
}
