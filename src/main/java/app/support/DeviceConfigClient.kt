package app.support

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's device config values, read by "config:param" key. Values come from init; a key with no
 * value reads as "".
 */
class DeviceConfigClient(private val context: Context, private val defaults: EmptyHolder6) {
  private val values = ConcurrentHashMap<String, String>()

  fun init(initialValues: Map<String, String>?) {
    initialValues?.let { values.putAll(it) }
  }

  fun getString(key: String): String = values[key] ?: ""

  fun getBoolean(key: String): Boolean = values[key].toBoolean()
}
