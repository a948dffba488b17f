package ru.pelraro.data.cmd.server;

/**
 * A value, such as a message id, together with the login of the account it belongs to.
 */
public class AccountParams<T> {

    private final T value;
    private final String login;

    public AccountParams(T value, String login) {
        this.value = value;
        this.login = login;
    }

    public T getValue() {
        return value;
    }

    public String getLogin() {
        return login;
    }
}
