package ru.pelraro.mailapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import ru.pelraro.logic.content.AccessCallback;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.NoOpCompletionListener;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.sendmessage.SmartReplyEvent;
import ru.pelraro.util.log.Log;

/**
 * Runs service events. A start intent carrying a smart reply (what a notification's reply action
 * sends: EXTRA_ACCOUNT, EXTRA_MESSAGE_ID, EXTRA_REPLY) runs a SmartReplyEvent for it.
 */
public class MailServiceImpl extends Service {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_REPLY = "reply";

    private static final Log LOG = Log.getLog(MailServiceImpl.class);

    private final AccessCallback accessCallback = new AccessCallback() {
        @Override
        public void onAccessDenied(AccessibilityException e) {
            LOG.w("Service event refused", e);
        }
    };

    public CommonDataManager getDataManager() {
        return CommonDataManager.from(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_REPLY)) {
            new SmartReplyEvent(this, this, getDataManager(), intent.getStringExtra(EXTRA_ACCOUNT),
                    intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getStringExtra(EXTRA_REPLY)).access(accessCallback);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Work the service does for one start; it runs the requests handed to it with a listener that
     * needs no completion.
     */
    public abstract static class BaseServiceEvent implements DataManager.ResultHandler<DataManager.CompletionListener> {

        protected final MailServiceImpl service;

        public BaseServiceEvent(MailServiceImpl service) {
            this.service = service;
        }

        public abstract void access(AccessCallback accessCallback);

        @Override
        public void handle(DataManager.Request<DataManager.CompletionListener> request) {
            request.execute(new NoOpCompletionListener());
        }
    }
}
