/*
 * Value wrapper for an email string, with equality and hashing based on that string. It also has a
 * static helper that takes the domain part out of an address.
 */
package ru.pelraro.logic.content;

public class EmailAddress {
    private final String email;

    public EmailAddress(String email) {
        this.email = email;
    }

    public static String extractDomain(String email) {
        String[] parts = email.split("@");
        return parts[parts.length - 1];
    }

    public String getEmail() {
        return email;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmailAddress that = (EmailAddress) o;

        // Null-safe: two addresses that both hold null are equal.
        return email != null ? email.equals(that.email) : that.email == null;
    }

    @Override
    public int hashCode() {
        return email != null ? email.hashCode() : 0;
    }
}
