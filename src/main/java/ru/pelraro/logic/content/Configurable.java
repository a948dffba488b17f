package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * The with* calls shared by requests; T is the concrete request type, returned for chaining.
 */
public interface Configurable<T> {
    /**
     * Runs the request for this profile.
     */
    T withCustomProfile(MailboxProfile profile);

    T withAccessCallBack(AccessCallback callback);

    /**
     * Runs the request without this access check.
     */
    T withoutAccessCheck(DataManager.AccessCheck accessCheck);
}
