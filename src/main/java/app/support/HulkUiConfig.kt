/*
 * Reads the hulk UI preference as a Boolean and returns the constructor default when the read
 * throws or the result pair reports failure. The type is fixed to Boolean, so only the getBoolean
 * branch runs.
 */
package app.support

import android.util.Pair
import com.lorletix.os.PreferencesManager
import kotlin.reflect.KClass

class HulkUiConfig(val defaultValue:Any?) : Callback0 {
  private val key = "ocui_hulk_ui_enabled"

  override fun invoke(): Any? {
    val result: Pair<*, *>
    try {
      val type: KClass<*> = Boolean::class
      result = when (type) {
        Boolean::class ->
          PreferencesManager().getBoolean(key)

        Int::class ->
          PreferencesManager().getInteger(key)

        else ->
          throw unsupportedTypeError("Unsupported type: ", classNameOf(Boolean::class))
      }
    } catch (e: RuntimeException) {
      // Runtime errors and a PreferencesManager class that cannot be loaded both yield
      // defaultValue.
      logReadFailure("Failed to read ", key, "OCConfiguration", e)
      return defaultValue
    } catch (e: NoClassDefFoundError) {
      logReadFailure("Failed to read ", key, "OCConfiguration", e)
      return defaultValue
    }
    val value: Any?

    val isSuccess = BundleVersions.getPairBoolean(result)

    if (isSuccess) {
      // The cast relies on getBoolean returning a pair whose second element is a Boolean.
      val v = result.second as Boolean
      value = v
    } else {
      value = defaultValue
    }

    if (isSuccess)
      result.second.toString()

    return value
  }
}
