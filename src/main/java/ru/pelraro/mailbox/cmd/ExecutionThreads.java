package ru.pelraro.mailbox.cmd;

import android.os.Handler;
import android.os.Looper;

/**
 * Executors bound to the application's threads.
 */
public final class ExecutionThreads {

    private ExecutionThreads() {
    }

    /**
     * Posts work to the main looper.
     */
    public static CodeExecutor getMainThread() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new CodeExecutor() {
            @Override
            public void execute(Runnable runnable) {
                handler.post(runnable);
            }
        };
    }
}
