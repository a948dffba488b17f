package ru.pelraro.data.entities;

/**
 * One mail account of the device.
 */
public class MailboxProfile {

    private final String login;

    public MailboxProfile(String login) {
        this.login = login;
    }

    /**
     * The password is not kept: nothing reads it.
     */
    public MailboxProfile(String login, String password) {
        this(login);
    }

    public String getLogin() {
        return login;
    }
}
