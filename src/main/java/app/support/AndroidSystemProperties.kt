/*
 * Gives reflective access to the hidden android.os.SystemProperties class, which is resolved once
 * when the object initializes and is shared with other readers such as LogcatOutputGate.
 * getProperty reads a string property with an empty-string default. Any lookup or call failure is
 * also logged and returns an empty string, so callers cannot tell an unset property from an error.
 */
package app.support

import android.util.Log
import java.lang.reflect.Method

object AndroidSystemProperties {
    @JvmField
    val systemPropertiesClass: Class<*>? =
        try {
            Class.forName("android.os.SystemProperties")
        } catch (e: ClassNotFoundException) {
            Log.e(
                "AndroidSystemProperties",
                "Unable to find class android.os.SystemProperties",
                e,
            )
            // A null class here sends every later getProperty call down the logged empty-string
            // path.
            null
        }

    @JvmStatic
    fun getProperty(key: String): String {
        try {
            val method: Method? =
                systemPropertiesClass?.getMethod(
                    "get",
                    String::class.java,
                    String::class.java,
                )
            if (method != null) {
                return CollectionUtils.invokeMethod(
                        method,
                        arrayOf<Any?>(key, ""),
                    )
                    as String
            }
            throw SharedHelpers.nullPointerError(
                "Could not find a get method in SystemProperties."
            )
        } catch (e: Exception) {
            Log.e(
                "AndroidSystemProperties",
                "Could not invoke get method, returning default value",
                e,
            )
            return ""
        }
    }
}
