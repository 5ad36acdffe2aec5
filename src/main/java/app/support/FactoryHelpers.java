/*
 * Static helpers that each return a new object: a Bundle, a File under a parent, or the exception
 * for a missing identifier.
 */
package app.support;

import android.os.Bundle;

import java.io.File;

public final class FactoryHelpers {
    private FactoryHelpers() {}

    /**
     * The exception is returned, not thrown, so the caller throws it.
     */
    public static IllegalStateException missingValue() {
        return new IllegalStateException("Missing identifier");
    }

    public static Bundle newBundle() {
        return new Bundle();
    }

    public static File newFile(File parent, String child) {
        return new File(parent, child);
    }
}
