package ru.pelraro.ui;

import android.app.Activity;
import android.os.Bundle;

import ru.pelraro.ui.fragments.mailbox.MailViewFragment;

/**
 * The launcher: shows the message of its intent (extra_account, the login; extra_message_id) in a
 * MailViewFragment, which is kept across recreation.
 */
public class MailViewActivity extends Activity {

    public static final String EXTRA_ACCOUNT = "extra_account";
    public static final String EXTRA_MESSAGE_ID = "extra_message_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, MailViewFragment.newInstance(getIntent().getStringExtra(EXTRA_ACCOUNT),
                            getIntent().getStringExtra(EXTRA_MESSAGE_ID)))
                    .commit();
        }
    }
}
