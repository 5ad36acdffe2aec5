/*
 * Builds the error for a setting type with no reader and logs a failed setting read as a warning
 * that carries the cause.
 */
package app.support

import android.util.Log
import kotlin.reflect.KClass

/** The error for a setting type that has no reader. */
fun unsupportedTypeError(prefix: String, typeName: String?): IllegalArgumentException =
    IllegalArgumentException(prefix + typeName)

fun classNameOf(type: KClass<*>): String? = type.qualifiedName

fun logReadFailure(prefix: String, key: String, tag: String, error: Throwable) {
  Log.w(tag, prefix + key, error)
}
