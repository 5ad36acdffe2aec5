/*
 * Resolves the current process name once and caches it in volatile companion fields. Under
 * Robolectric, the build fingerprint gives a fixed name.
 */
package app.support

import android.app.Application
import android.os.Build
import java.io.IOException

public abstract class ProcessInfo {
    public companion object {
        @JvmStatic
        public val ourProcessName: String?
            get() {
                if (!processNameResolved) {
                    var currentProcess: String? = null
                    try {
                        currentProcess = if ("robolectric" == Build.FINGERPRINT) "robolectric" else Application.getProcessName()
                    } catch (e: IOException) {
                        // The process name stays null.
                    }
                    // The name is written before the flag, so a reader that sees the flag set also
                    // sees the name.
                    processName = currentProcess
                    processNameResolved = true
                }
                return processName
            }

        @Volatile
        public var processName: String? = null

        @Volatile
        public var processNameResolved: Boolean = false
    }
}
