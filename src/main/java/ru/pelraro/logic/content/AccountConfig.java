/*
 * Holds one mail account's setup: its name, the servers, identities and email addresses added to
 * it, and two flags fixed at construction for whether SSL and TLS are allowed. Callers build it by
 * calling the add methods one by one, then read it back through the getters or ask whether an IMAP
 * or SMTP server is present. Equality and hashing cover every field.
 */
package ru.pelraro.logic.content;

import java.util.ArrayList;
import java.util.Collection;

public class AccountConfig {

    /**
     * The getters return these lists themselves, not copies, so anything a caller adds through a
     * returned collection becomes part of this config.
     */
    private final Collection<ServerConfig> servers = new ArrayList<>();
    private final Collection<NamedEntityKey> identities = new ArrayList<>();
    private final Collection<EmailAddress> emails = new ArrayList<>();
    /**
     * Both flags are final, so a config that needs different SSL or TLS rules must be built again.
     */
    private final boolean allowsSsl;
    private final boolean allowsTls;

    /**
     * The only field that can change after construction besides the lists; it starts as null until
     * setName is called.
     */
    private String name;

    public AccountConfig(boolean allowsSsl, boolean allowsTls) {
        this.allowsSsl = allowsSsl;
        this.allowsTls = allowsTls;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addServer(ServerConfig serverConfig) {
        servers.add(serverConfig);
    }

    public void addIdentity(NamedEntityKey identity) {
        identities.add(identity);
    }

    public void addEmail(EmailAddress emailAddress) {
        emails.add(emailAddress);
    }

    public Collection<ServerConfig> getServers() {
        return servers;
    }

    public Collection<NamedEntityKey> getIdentities() {
        return identities;
    }

    public Collection<EmailAddress> getEmails() {
        return emails;
    }

    public boolean allowsSsl() {
        return allowsSsl;
    }

    public boolean allowsTls() {
        return allowsTls;
    }

    /**
     * Servers with a null protocol are skipped. The match uses String.equals, so it is
     * case-sensitive: "imap" matches but "IMAP" does not.
     */
    public boolean hasImapServer() {
        for (ServerConfig server : servers) {
            if (server.getProtocol() != null && server.getProtocol().equals("imap")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rules as hasImapServer, but the exact value looked for is "smtp".
     */
    public boolean hasSmtpServer() {
        for (ServerConfig server : servers) {
            if (server.getProtocol() != null && server.getProtocol().equals("smtp")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccountConfig that = (AccountConfig) o;

        // The name is compared null-safely. The lists are compared with List equality, so two
        // configs that hold the same servers in a different order are not equal.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (allowsSsl != that.allowsSsl) return false;
        if (allowsTls != that.allowsTls) return false;
        if (!servers.equals(that.servers)) return false;
        if (!identities.equals(that.identities)) return false;
        return emails.equals(that.emails);

    }

    @Override
    public int hashCode() {
        // The hash depends on the name and on the list contents, so it changes after setName or
        // any add call.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (allowsSsl ? 1 : 0);
        result = 31 * result + (allowsTls ? 1 : 0);
        result = 31 * result + servers.hashCode();
        result = 31 * result + identities.hashCode();
        result = 31 * result + emails.hashCode();
        return result;
    }

}
