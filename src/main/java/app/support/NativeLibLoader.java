/*
 * Keeps a process-wide set of loaded library names and calls System.loadLibrary for a name only
 * when the set lacks it. init and initialize both just store the context and flags.
 */
package app.support;

import android.content.Context;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Loads the app's native libraries, each once. */
public final class NativeLibLoader {
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<>());
    public static Context context;
    public static int flags;

    private NativeLibLoader() {}

    public static void init(Context appContext, int initFlags) throws IOException {
        context = appContext;
        flags = initFlags;
    }

    public static void initialize(Context appContext, int initFlags) {
        context = appContext;
        flags = initFlags;
    }

    /** Throws UnsatisfiedLinkError when the library is not there. */
    public static void loadLibrary(String name) {
        if (!loaded.contains(name)) {
            System.loadLibrary(name);
            // The name is recorded only after a successful load, so a name that failed with
            // UnsatisfiedLinkError is tried again on the next call.
            loaded.add(name);
        }
    }
}
