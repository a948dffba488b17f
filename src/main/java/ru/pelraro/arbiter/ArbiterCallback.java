package ru.pelraro.arbiter;

import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.util.log.Log;

/**
 * An observer that only needs the result; cancellation is ignored and errors are logged.
 */
public abstract class ArbiterCallback implements ObservableResult.ResultObserver<Object> {

    private static final Log LOG = Log.getLog(ArbiterCallback.class);

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(Exception e) {
        LOG.e("Command failed", e);
    }
}
