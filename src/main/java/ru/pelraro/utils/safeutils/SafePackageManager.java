/*
 * Wraps a context's PackageManager and hands out PackageInfoCall objects. Each call stores a name,
 * flags and an optional default, and it queries the package manager only when get runs.
 */
package ru.pelraro.utils.safeutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * PackageManager calls that give a default instead of throwing.
 */
public class SafePackageManager {

    private final PackageManager packageManager;

    private SafePackageManager(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public static SafePackageManager from(Context context) {
        return new SafePackageManager(context.getPackageManager());
    }

    /**
     * Only the request is recorded here. Nothing is looked up until get is called.
     */
    public PackageInfoCall getPackageInfo(String name, int flags) {
        return new PackageInfoCall(name, flags);
    }

    public class PackageInfoCall {
        private final String name;
        private final int flags;
        /**
         * Stays null unless withDefault sets it, so get returns null on failure.
         */
        private PackageInfo defaultValue;

        private PackageInfoCall(String name, int flags) {
            this.name = name;
            this.flags = flags;
        }

        public PackageInfoCall withDefault(PackageInfo value) {
            defaultValue = value;
            return this;
        }

        /**
         * The package's info, or the default when the package manager throws.
         */
        public PackageInfo get() {
            try {
                // Each get queries again, and nothing is cached between calls.
                return packageManager.getPackageInfo(name, flags);
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                // Both a missing package and any RuntimeException from the package manager end up
                // with the default value.
                return defaultValue;
            }
        }
    }
}
