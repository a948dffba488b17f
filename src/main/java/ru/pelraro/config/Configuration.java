package ru.pelraro.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.EnumSet;
import java.util.Set;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.PayFromLetterPlate;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * The app's settings, read from the default shared preferences: "smart_replies_enabled" (on by
 * default), "pay_from_letter_plates" (the config names of the enabled plates, all by default) and
 * "gibdd_plate_skin" (REGULAR by default).
 */
public class Configuration {

    public enum GibddPlateSkin {
        REGULAR, COMPACT, EXTENDED
    }

    private final Context context;
    private final SharedPreferences preferences;

    Configuration(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Set<PayFromLetterPlate> getPayFromLetterPlates() {
        Set<PayFromLetterPlate> plates = EnumSet.noneOf(PayFromLetterPlate.class);
        for (PayFromLetterPlate plate : PayFromLetterPlate.values()) {
            if (!preferences.contains("pay_from_letter_plates")
                    || preferences.getStringSet("pay_from_letter_plates", null).contains(plate.getConfigName())) {
                plates.add(plate);
            }
        }
        return plates;
    }

    public GibddPlateSkin getGibddPlateSkin() {
        return GibddPlateSkin.valueOf(preferences.getString("gibdd_plate_skin", GibddPlateSkin.REGULAR.name()));
    }

    public NotificationSmartRepliesSettings getNotificationSmartRepliesSettings() {
        return new NotificationSmartRepliesSettings(preferences.getBoolean("smart_replies_enabled", true));
    }

    /**
     * The first account of the device, or null when it has none.
     */
    public MailboxProfile getDefaultProfile() {
        for (MailboxProfile profile : CommonDataManager.from(context).getProfiles()) {
            return profile;
        }
        return null;
    }

    public static class NotificationSmartRepliesSettings {

        private final boolean enabled;

        NotificationSmartRepliesSettings(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Smart replies are on for a profile when they are on and the profile exists.
         */
        public boolean isEnabledFor(MailboxProfile profile) {
            return enabled && profile != null;
        }
    }
}
