/*
 * Returns the perf lab test info property on userdebug builds and an empty string on every other
 * build type.
 */
package app.support

import android.os.Build

object PerfLabTestInfoSupplier : Callback0 {
    override fun invoke(): Any {
        return if (Build.TYPE != "userdebug") {
            ""
        } else {
            AndroidSystemProperties.getProperty("debug.perf_lab.test_info")
        }
    }
}
