package ru.pelraro.util.analytics;

/**
 * The distributors the app knows by name.
 */
public final class Distributors {

    private Distributors() {
    }

    public enum Distributor {
        GOOGLE, UNKNOWN;

        /**
         * The distributor of that name, case ignored; UNKNOWN for any other name.
         */
        public static Distributor fromName(String name) {
            for (Distributor distributor : values()) {
                if (distributor.name().equalsIgnoreCase(name)) {
                    return distributor;
                }
            }
            return UNKNOWN;
        }
    }
}
