/*
 * Holds one command outcome, a result or an exception, and queues observer notifications until
 * complete is called. observe queues a notification under the lock, or fires it at once when the
 * outcome is already set. complete stores the outcome and drains the queue. Each notification
 * passes the observer call to its executor, and this class only ever calls onError, when an error
 * was stored, or onDone.
 */
package ru.pelraro.mailbox.cmd;

import java.util.ArrayList;
import java.util.List;

/**
 * The future result of a command. Each observer is called on the executor it was registered with,
 * also when it registers after the result came.
 */
public class ObservableResult<R> {

    public interface ResultObserver<R> {
        void onDone(R result);

        void onCancelled();

        void onError(Exception e);
    }

    private final List<Runnable> pending = new ArrayList<>();
    private boolean completed;
    private R result;
    private Exception error;

    public ObservableResult<R> observe(final CodeExecutor executor, final ResultObserver<? super R> observer) {
        Runnable notification = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            observer.onError(error);
                        } else {
                            observer.onDone(result);
                        }
                    }
                });
            }
        };
        // The check and the queueing share a lock with complete, so each notification is either
        // queued before the drain copies the list or sees completed as true; none is lost and none
        // runs twice.
        synchronized (this) {
            if (!completed) {
                pending.add(notification);
                return this;
            }
        }
        notification.run();
        return this;
    }

    void complete(R result, Exception error) {
        List<Runnable> notifications;
        synchronized (this) {
            this.result = result;
            this.error = error;
            completed = true;
            // Copying and clearing the list inside the lock lets the notifications run outside it.
            // An observer that calls observe again from there therefore does not wait on this
            // monitor.
            notifications = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable notification : notifications) {
            notification.run();
        }
    }
}
