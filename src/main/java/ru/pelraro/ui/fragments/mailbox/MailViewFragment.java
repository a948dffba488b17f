/*
 * Builds the two plate delegates in onCreate and restores their saved state, then inflates the
 * layout and keeps its plate container. Once the view exists, it starts loading the message
 * content. The load runs as a LoadMessageContentCommand on an arbiter, for a profile built from
 * the account argument, and its result comes back on the main thread. On success the subject and
 * body are filled in and each delegate whose plate is available refreshes. The delegates are given
 * the fragment itself, and the getters at the end expose the content, the message id and the plate
 * container.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.arbiter.ArbiterCallback;
import ru.pelraro.arbiter.ArbiterFactory;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.cmd.server.StatusUtil;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.cmd.LoadMessageContentCommand;
import ru.pelraro.logic.content.impl.ProfileMailboxContext;
import ru.pelraro.mailbox.cmd.ExecutionThreads;
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartViewDelegate;
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesViewDelegate;
import ru.pelraro.util.log.Log;

/**
 * Shows one message of an account: loads its content, shows its subject and body, and above the
 * body the plate for its bill (fines or abandoned cart) when that plate is available.
 */
public class MailViewFragment extends Fragment {

    private static final Log LOG = Log.getLog(MailViewFragment.class);
    /**
     * Argument keys: newInstance writes them and onViewCreated and getMessageId read them back, so
     * both sides must use these constants.
     */
    private static final String ARG_ACCOUNT = "account";
    private static final String ARG_MESSAGE_ID = "message_id";

    /**
     * Both delegates are created again in every onCreate, so their state survives recreation only
     * through saveState and restoreState.
     */
    private FinesViewDelegate finesDelegate;
    private AbandonedCartViewDelegate abandonedCartDelegate;
    /**
     * Null until the first successful load. It is not saved, so after recreation it stays null
     * until the new load completes.
     */
    private MailMessageContent mailMessageContent;
    private ViewGroup plateContainer;

    /**
     * Account and message id go into the arguments Bundle because the framework keeps a fragment's
     * arguments when it recreates the fragment.
     */
    public static MailViewFragment newInstance(String account, String messageId) {
        Bundle args = new Bundle();
        args.putString(ARG_ACCOUNT, account);
        args.putString(ARG_MESSAGE_ID, messageId);
        MailViewFragment fragment = new MailViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finesDelegate = new FinesViewDelegate(this);
        abandonedCartDelegate = new AbandonedCartViewDelegate(this);
        // State is restored only on recreation; on a fresh start the delegates keep the state they
        // were built with.
        if (savedInstanceState != null) {
            finesDelegate.restoreState(savedInstanceState);
            abandonedCartDelegate.restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mail_view_fragment, container, false);
        plateContainer = view.findViewById(R.id.plateContainer);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String account = getArguments().getString(ARG_ACCOUNT);
        // The load starts in onViewCreated, so every new view of this fragment starts a fresh
        // load; the command is marked as a MANUAL request.
        new LoadMessageContentCommand(getContext(), new ProfileMailboxContext(new MailboxProfile(account)),
                new LoadMessageContentCommand.Params(getMessageId(), account), RequestInitiator.MANUAL)
                .execute(ArbiterFactory.create(getContext()))
                .observe(ExecutionThreads.getMainThread(), new ArbiterCallback() {
                    @Override
                    public void onDone(Object result) {
                        // The view may be gone when the load ends.
                        if (getView() == null) {
                            return;
                        }
                        // On a non-OK result the warning is logged and nothing is shown, so
                        // subject and body keep what the layout inflated.
                        if (StatusUtil.statusOK(result)) {
                            // An OK result is cast to a CommandStatus whose data is taken as the
                            // message content; both casts depend on the command delivering that
                            // shape.
                            showContent((MailMessageContent) ((CommandStatus<?>) result).getData());
                        } else {
                            LOG.w("Message content not loaded: " + result);
                        }
                    }
                });
    }

    private void showContent(MailMessageContent content) {
        // The content is stored first, so getMailMessageContent already returns it while the
        // delegates refresh below.
        mailMessageContent = content;
        ((TextView) getView().findViewById(R.id.subject)).setText(content.getSubject());
        ((TextView) getView().findViewById(R.id.body)).setText(content.getBody());
        // Each plate refreshes only when its own delegate reports it available, so both plates,
        // one of them or neither may show.
        if (finesDelegate.isFinesAvailable()) {
            finesDelegate.refreshPlate();
        }
        if (abandonedCartDelegate.isAbandonedCartAvailable()) {
            abandonedCartDelegate.refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both delegates write into the same outState, so the keys they use must not clash.
        finesDelegate.saveState(outState);
        abandonedCartDelegate.saveState(outState);
    }

    /**
     * The loaded content, or null until it is loaded.
     */
    public MailMessageContent getMailMessageContent() {
        return mailMessageContent;
    }

    public String getMessageId() {
        // Read from the arguments on every call rather than cached, so it is valid from onCreate
        // onward, even after recreation.
        return getArguments().getString(ARG_MESSAGE_ID);
    }

    /**
     * The container the plates are added to.
     */
    public ViewGroup getPlateContainer() {
        return plateContainer;
    }
}
