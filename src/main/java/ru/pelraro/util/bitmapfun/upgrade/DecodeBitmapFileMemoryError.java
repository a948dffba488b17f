package ru.pelraro.util.bitmapfun.upgrade;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

/**
 * The memory ran out while a cached image file was decoded: names the file, its size and the
 * memory the app may use.
 */
public class DecodeBitmapFileMemoryError extends OutOfMemoryError {

    public DecodeBitmapFileMemoryError(String message, OutOfMemoryError cause) {
        super(message);
        initCause(cause);
    }

    /**
     * Makes the error once a context is at hand.
     */
    public static class Builder {

        private final File file;
        private final OutOfMemoryError cause;

        public Builder(File file, OutOfMemoryError cause) {
            this.file = file;
            this.cause = cause;
        }

        public DecodeBitmapFileMemoryError build(Context context) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return new DecodeBitmapFileMemoryError("decoding " + file + " (" + file.length()
                    + " bytes) with a memory class of " + manager.getMemoryClass() + " MB", cause);
        }
    }

    /**
     * Thrown where no context is at hand; carries the builder of the error.
     */
    public static class HolderException extends RuntimeException {

        private final Builder builder;

        public HolderException(Builder builder) {
            this.builder = builder;
        }

        public Builder getBuilder() {
            return builder;
        }
    }
}
