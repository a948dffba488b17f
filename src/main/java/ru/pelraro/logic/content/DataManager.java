package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;

/**
 * The app's access to mail data. Results come back through a ResultHandler, which is handed the
 * request and decides when, and with which callback, to run it.
 */
public interface DataManager {

    interface ResultHandler<T> {
        void handle(Request<T> request);
    }

    interface Request<T> {
        void execute(T callback);
    }

    interface CompletionListener {
        void onCompleted();
    }

    interface LoadResult {
    }

    interface DistributorCallback {
        void onDistributorReceived(String distributor);
    }

    interface SendListener {
        void onSend(SendMessagePersistParamsImpl sendMessagePersistParamsImpl);

        void onCancel();
    }

    /**
     * Decides whether requests may run for a profile.
     */
    interface AccessCheck {
        void check(MailboxProfile profile) throws AccessibilityException;
    }

    void send(SendMessagePersistParamsImpl params, ResultHandler<SendListener> handler);

    AccessCheck getAccessCheck();
}
