/*
 * Fixes a mailbox context to one profile given at construction. create builds that profile from a
 * device account's name.
 */
package ru.pelraro.logic.content.impl;

import android.accounts.Account;
import android.content.Context;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.MailboxContext;

public class ProfileMailboxContext implements MailboxContext {

    /**
     * Set once, so every getProfile call returns this same object.
     */
    private final MailboxProfile profile;

    public ProfileMailboxContext(MailboxProfile profile) {
        this.profile = profile;
    }

    /**
     * The mailbox of a device account.
     */
    public static ProfileMailboxContext create(Account account, Context context) {
        return new ProfileMailboxContext(new MailboxProfile(account.name));
    }

    @Override
    public MailboxProfile getProfile() {
        return profile;
    }
}
