/*
 * Maps PayloadWriter calls onto the extras of one AnalyticsEvent, so a marker can be written as
 * nested PersistableBundle data instead of JSON. Writing starts at the event's extras returned by
 * getExtras, and putBundle hands back a new child bundle that later calls fill. Lists are built
 * with createEmptyValue and addBundleToCollection, then stored by putBundleList. Each keyed put
 * first passes the bundle and key, plus the value for arrays, to a Preconditions2 check and only
 * then writes.
 */
package app.support

import android.os.BaseBundle
import android.os.PersistableBundle
import com.lorletix.os.AnalyticsEvent
import java.util.AbstractCollection
import java.util.AbstractList

class AnalyticsBundleWriter(private val event: AnalyticsEvent) : PayloadWriter {
  /**
   * Creates the bundle, adds it to the list and returns it for the caller to fill. The cast throws
   * ClassCastException for any collection that is not an AbstractCollection.
   */
  override fun addBundleToCollection(collection: Any): Any {
    val bundles = collection as AbstractCollection<PersistableBundle>
    val bundle = PersistableBundle()
    bundles.add(bundle)
    return bundle
  }

  override fun createEmptyValue(): Any {
    return SharedHelpers.newArrayList()
  }

  /**
   * Ignores target and returns the event's extras, the same as the no-argument overload.
   */
  override fun getExtras(target: Any): Any {
    return event.extras
  }

  override fun getExtras(): Any {
    return event.extras
  }

  override fun putBoolean(value: Boolean, key: String, target: Any) {
    val bundle = target as BaseBundle
    Preconditions2.checkKey(bundle, key)
    bundle.putBoolean(key, value)
  }

  /**
   * Returns the new child so the caller can write nested fields into it. The child is put into the
   * parent before it is filled.
   */
  override fun putBundle(target: Any, key: String): Any {
    val persistableBundle = target as PersistableBundle
    Preconditions2.checkKey(persistableBundle, key)
    val persistableBundle2 = PersistableBundle()
    persistableBundle.putPersistableBundle(key, persistableBundle2)
    return persistableBundle2
  }

  /**
   * Stores the list as a bundle keyed by position. A list of three bundles becomes a child with
   * keys "0", "1" and "2", stored under key in target.
   */
  override fun putBundleList(target: Any, value: Any, key: String) {
    val bundle = target as PersistableBundle
    val list = value as AbstractList<PersistableBundle?>
    Preconditions2.checkKeyValue(bundle, key, list)
    val persistableBundle = PersistableBundle()
    val size = list.size
    for (index in 0 until size) {
      persistableBundle.putPersistableBundle(index.toString(), list[index])
    }
    bundle.putPersistableBundle(key, persistableBundle)
  }

  override fun putDouble(target: Any, key: String, value: Double) {
    val bundle = target as BaseBundle
    Preconditions2.checkKey(bundle, key)
    bundle.putDouble(key, value)
  }

  override fun putInt(target: Any, key: String, value: Int) {
    val bundle = target as BaseBundle
    Preconditions2.checkKey(bundle, key)
    bundle.putInt(key, value)
  }

  override fun putIntArray(target: Any, key: String, value: IntArray) {
    val bundle = target as BaseBundle
    Preconditions2.checkKeyValue(bundle, key, value)
    bundle.putIntArray(key, value)
  }

  override fun putLong(target: Any, key: String, value: Long) {
    val bundle = target as BaseBundle
    Preconditions2.checkKey(bundle, key)
    bundle.putLong(key, value)
  }

  override fun putLongArray(target: Any, key: String, value: LongArray) {
    val bundle = target as BaseBundle
    Preconditions2.checkKeyValue(bundle, key, value)
    bundle.putLongArray(key, value)
  }

  /**
   * Writes under a fixed key without the Preconditions2 check that the keyed puts run.
   */
  override fun putPerfTimestamp(target: Any, value: Long) {
    (target as BaseBundle).putLong("perf_event_timestamp", value)
  }

  override fun putString(target: Any, key: String, value: String) {
    val bundle = target as BaseBundle
    Preconditions2.checkKey(bundle, key)
    bundle.putString(key, value)
  }

  override fun putStringArray(target: Any, key: String, value: Array<String?>) {
    val bundle = target as BaseBundle
    Preconditions2.checkKeyValue(bundle, key, value)
    bundle.putStringArray(key, value)
  }

  /**
   * Does the same write as putStringArray. The entries, values and elements variants differ only
   * in which interface method they implement.
   */
  override fun putStringArrayEntries(target: Any, key: String, value: Array<String?>) {
    val bundle = target as BaseBundle
    Preconditions2.checkKeyValue(bundle, key, value)
    bundle.putStringArray(key, value)
  }

  override fun putStringArrayValues(target: Any, key: String, value: Array<String?>) {
    val bundle = target as BaseBundle
    Preconditions2.checkKeyValue(bundle, key, value)
    bundle.putStringArray(key, value)
  }

  override fun putStringArrayElements(target: Any, key: String, value: Array<String?>) {
    val bundle = target as BaseBundle
    Preconditions2.checkKeyValue(bundle, key, value)
    bundle.putStringArray(key, value)
  }
}
