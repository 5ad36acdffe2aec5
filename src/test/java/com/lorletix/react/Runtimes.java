/*
 * Rebinds the process-wide React runtime holder to the application Robolectric made for the
 * current test, reusing the previous runtime's config.
 */
package com.lorletix.react;

import app.support.ReactRuntimeHolder;
import org.robolectric.RuntimeEnvironment;

/** The React runtime of the application Robolectric made for the running test. */
public final class Runtimes {
    private Runtimes() {}

    /** The runtime is built once per process; a later test's application gets a runtime of its own. */
    public static void ofCurrentApplication() {
        ReactRuntimeHolder runtime = ReactRuntimeHolder.instance;
        // With no runtime yet nothing is built; otherwise a new one is made only when its
        // application differs.
        if (runtime != null && runtime.getApp() != RuntimeEnvironment.getApplication()) {
            ReactRuntimeHolder.instance = null;
            ReactRuntimeHolder.initialize(RuntimeEnvironment.getApplication(), runtime.getConfig());
        }
    }
}
