/*
 * Keeps track of which distributor an install came from and stores it in the default shared
 * preferences. The constructor reads, once, package install and update times and whether a value
 * is already stored. loadDistributor uses these to decide whether to ask the data manager. The
 * answer comes back through SetDistributorTask into setDistributor. setDistributor sets an
 * in-memory override and writes the preference. The static helpers read the preference directly
 * and ignore any override.
 */
package ru.pelraro.logic.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import javax.annotation.Nullable;

import ru.pelraro.MailApplication;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.util.analytics.Distributors;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.safeutils.SafePackageManager;

/**
 * Store information about distributor
 */
@LogConfig(logLevel = Level.D, logTag = "DistributorStore")
public class DistributorStore {
    private static final Log LOG = Log.getLog(DistributorStore.class);

    private final @NonNull MailApplication application;
    private final @NonNull SharedPreferences preferences;
    /**
     * True when the first install time and the last update time differ, that is, the package was
     * updated after it was installed. The value is computed once per store.
     */
    private final boolean mIsOrganicInstall;
    /**
     * Captured at construction, so a later setDistributor call on this instance does not change
     * it.
     */
    private final boolean mHasStoredDistributor;

    /**
     * Set only by setDistributor. When it is non-empty, getDistributor returns it instead of the
     * preference.
     */
    private @Nullable String overrideDistributor;

    public DistributorStore(MailApplication app) {
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        application = app;
        final PackageInfo info = SafePackageManager.from(app).getPackageInfo("com.my.mail", 0)
                .withDefault(null).get();
        mIsOrganicInstall = info.firstInstallTime != info.lastUpdateTime;
        // Uses getStoredDistributor, which returns null rather than a default when nothing is
        // stored, so an empty or missing preference counts as not stored.
        mHasStoredDistributor = !TextUtils.isEmpty(getStoredDistributor(application));
        LOG.d("info.firstInstallTime = " + info.firstInstallTime
                + " info.lastUpdateTime = " + info.lastUpdateTime
                + "; mIsOrganicInstall = " + mIsOrganicInstall);
    }

    private boolean isOrganicInstall() {
        return mIsOrganicInstall;
    }

    /**
     * Requests a distributor only when none is stored and the install flag is true. In every other
     * case this call does nothing.
     */
    public void loadDistributor() {
        if (!mHasStoredDistributor && isOrganicInstall()) {
            CommonDataManager.from(application).requestDistributor(new SetDistributorTask(this));
        }
    }

    /**
     * An override that is null or empty falls through to the preference, and the preference read
     * in turn falls back to the built-in default literal.
     */
    public String getDistributor() {
        return TextUtils.isEmpty(overrideDistributor) ? readDistributor(preferences) : overrideDistributor;
    }

    private @NonNull static String readDistributor(@NonNull SharedPreferences preferences) {
        return preferences.getString("first_app_distributor", "google");
    }

    @NonNull
    public static Distributors.Distributor getDistributorType(Context context) {
        // Reads the preference directly, with its default, so an override that has not yet been
        // written through is not seen here.
        return Distributors.Distributor.fromName(readDistributor(PreferenceManager.getDefaultSharedPreferences(context)));
    }

    @Nullable
    public static String getStoredDistributor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("first_app_distributor", null);
    }

    /**
     * Throws on null. An empty string is accepted and persisted, but getDistributor then ignores
     * it as an override. apply() writes the preference asynchronously.
     */
    public void setDistributor(String distributor) {
        if (distributor == null) {
            throw new IllegalArgumentException("distributor is null");
        }

        overrideDistributor = distributor;
        preferences.edit()
            .putString("first_app_distributor", overrideDistributor)
            .apply();
    }

    /**
     * Bridges the data manager's result to the store: buildResult yields a listener, and that
     * listener passes the received distributor to setDistributor.
     */
    private static class SetDistributorTask extends CallbackProvider {
        private final DistributorStore store;

        public SetDistributorTask(DistributorStore store) {
            this.store = store;
        }

        @Override
        protected Object buildResult() {
            return createListener();
        }

        protected DataManager.DistributorCallback createListener() {
            return new DataManager.DistributorCallback() {
                @Override
                public void onDistributorReceived(String distributor) {
                    store.setDistributor(distributor);
                }
            };
        }
    }
}
