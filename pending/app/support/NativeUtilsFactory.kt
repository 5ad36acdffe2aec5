/*
 * Shared factory that, when invoked as a Callback0, builds a new SpatialifyCoreNativeUtils
 * constructed with 0 on every call.
 */
package app.support

import com.lorletix.spatialify.core.SpatialifyCoreNativeUtils

/**
 * Factory singleton for [SpatialifyCoreNativeUtils].
 */
final class NativeUtilsFactory : Callback0 {
    override fun invoke(): SpatialifyCoreNativeUtils {
        return SpatialifyCoreNativeUtils(0)
    }

    companion object {
        /**
         * Static singleton instance.
         */
        @JvmField
        val instance: NativeUtilsFactory = NativeUtilsFactory()
    }
}
