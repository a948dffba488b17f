package ru.pelraro.logic.pushfilters;

/**
 * An account's push setting for one item (of its type): whether pushes for it are enabled.
 */
public class PushFilter {

    public enum Type {
        FOLDER
    }

    private final String account;
    private final long itemId;
    private final boolean enabled;

    public PushFilter(String account, long itemId, boolean enabled) {
        this.account = account;
        this.itemId = itemId;
        this.enabled = enabled;
    }

    public String getAccount() {
        return account;
    }

    public long getItemId() {
        return itemId;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
