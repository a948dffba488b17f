package ru.pelraro.data.entities;

/**
 * One mail account of the device.
 */
public class MailboxProfile {

    private final String login;
    private final String password;

    public MailboxProfile(String login) {
        this(login, null);
    }

    public MailboxProfile(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }
}
