/*
 * Reads the boolean system property debug.qpl.output_to_logcat through reflection on
 * SystemProperties and maps it to a TriState: YES when the call returns true, NO otherwise. Any
 * Exception, including a missing SystemProperties class, is logged and gives NO, so the method
 * never returns UNKNOWN and does not pass Exceptions on to callers.
 */
package app.support

import android.util.Log
import com.facebook.common.util.TriState
import java.lang.reflect.Method

class LogcatOutputGate() {
    // The arguments are ignored; every instance behaves the same.
    @Suppress("UNUSED_PARAMETER")
    constructor(variant: Int) : this()

    @Suppress("UNUSED_PARAMETER")
    constructor(variant: Int, subVariant: Int) : this()

    fun getOutputToLogcat(): TriState {
        try {
            // getBoolean(String, boolean) is looked up with the primitive boolean type; the boxed
            // Boolean class would not match that signature.
            val method: Method? =
                AndroidSystemProperties.systemPropertiesClass?.getMethod(
                    "getBoolean",
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                )
            val invokeMethod: Any? =
                if (method != null) {
                    CollectionUtils.invokeMethod(
                        method,
                        arrayOf<Any?>("debug.qpl.output_to_logcat", false),
                    )
                } else {
                    // A null method only happens when the class lookup failed; throwing here
                    // routes that case into the catch below, which logs it and returns NO.
                    throw SharedHelpers.nullPointerError(
                        "Could not find a get method in SystemProperties."
                    )
                }
            // Because false is passed as the default, an unset property reads as NO.
            return if (invokeMethod == null) TriState.NO
            else if (BinderUtils.isTrue(invokeMethod)) TriState.YES else TriState.NO
        } catch (e: Exception) {
            Log.e(
                "AndroidSystemProperties",
                "Could not invoke get method, returning default value",
                e,
            )
            return TriState.NO
        }
    }
}
