package ru.pelraro.logic.content;

/**
 * The plates that pay a bill from a letter; configName names each in the configuration and in
 * the bill's type.
 */
public enum PayFromLetterPlate {
    FINES_VIEW("fines_view"),
    ABANDONED_CART_VIEW("abandoned_cart_view");

    private final String configName;

    PayFromLetterPlate(String configName) {
        this.configName = configName;
    }

    public String getConfigName() {
        return configName;
    }
}
