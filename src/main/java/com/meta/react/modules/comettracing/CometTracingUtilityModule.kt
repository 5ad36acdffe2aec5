/*
 * Gives JavaScript synchronous access to tracing data held in the shared CometAnnotationStore and
 * RelayMetadataStore, plus a flag that can only be switched on. getLoggedAnnotations drains the
 * annotation store: it copies the string, double, int and bool maps into one nested map keyed by
 * type and then clears them, so each annotation is returned once. getRelayMetadata only reads the
 * Relay store and sums up its cache and prefetch state without changing it.
 * registerProcessStartQPLAnnotations hands a marker ID to the injected callback.
 */
package com.meta.react.modules.comettracing

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.CometAnnotationStore
import app.support.NoOpMarkerCallback
import app.support.RelayMetadataStore
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule

@ReactModule(name = "CometTracingUtilityModule")
class CometTracingUtilityModule
@JvmOverloads
constructor(
    reactContext: ReactApplicationContext,
    val markerCallback: ((Int) -> Unit) = NoOpMarkerCallback,
) : ReactContextBaseJavaModule(reactContext), TurboModule {
  // Set by setInitialized and read by wasInitialized; nothing here sets it back to false, so once
  // set it stays true for this module instance.
  var initialized: Boolean = false

  override fun getName(): String = REACT_MODULE_NAME

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun getLoggedAnnotations(): WritableMap {
    val loggedAnnotationsMap = WritableNativeMap()
    val strings = WritableNativeMap()
    CometAnnotationStore.strings.forEach { (k, v) ->
      strings.putString(k, v)
    }
    loggedAnnotationsMap.putMap(STRING_ANNOTATIONS_KEY, strings)
    val doubles = WritableNativeMap()
    CometAnnotationStore.doubles.forEach { (k, v) ->
      doubles.putLong(k, v)
    }
    loggedAnnotationsMap.putMap(DOUBLE_ANNOTATIONS_KEY, doubles)
    val ints = WritableNativeMap()
    CometAnnotationStore.ints.forEach { (k, v) ->
      ints.putInt(k, v)
    }
    loggedAnnotationsMap.putMap(INT_ANNOTATIONS_KEY, ints)
    val bools = WritableNativeMap()
    CometAnnotationStore.bools.forEach { (k, v) ->
      bools.putBoolean(k, v)
    }
    loggedAnnotationsMap.putMap(BOOL_ANNOTATIONS_KEY, bools)
    // Clearing comes only after all four maps have been copied; a second call with no new
    // annotations returns four empty inner maps.
    CometAnnotationStore.strings.clear()
    CometAnnotationStore.ints.clear()
    CometAnnotationStore.doubles.clear()
    CometAnnotationStore.bools.clear()
    return loggedAnnotationsMap
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun getRelayMetadata(): WritableMap {
    val map = WritableNativeMap()
    val queryAttemptedCount = RelayMetadataStore.attemptedQueries.size
    val cachedQueries = ArrayList<String>()
    val nonCachedQueries = ArrayList<String>()
    // A queryCache key with a non-null value goes into cachedQueries, otherwise into
    // nonCachedQueries.
    RelayMetadataStore.queryCache.forEach { (k, v) ->
      if (v != null) cachedQueries.add(k) else nonCachedQueries.add(k)
    }
    // Counts the queryCache entries whose value is null, which are the same entries placed in
    // nonCachedQueries above.
    val relayCacheMissCount = RelayMetadataStore.queryCache.count { (_, v) -> v == null }
    RelayMetadataStore.queryCache.forEach { (_, _) -> }
    val relayPrefetchSuccessCount = RelayMetadataStore.prefetchResults.count { it.value }
    val relayPrefetchCompletedCount = RelayMetadataStore.prefetchResults.size
    val relayCacheCount = RelayMetadataStore.queryCache.size
    // Any miss wins: with entries a to a value and b to null the scenario is CACHE_MISS; with only
    // non-null values it is CACHE_HIT; an empty cache gives null, which is written as a null
    // string.
    val relayCacheScenario =
        if (relayCacheMissCount != 0) "CACHE_MISS"
        else if (relayCacheCount > 0) "CACHE_HIT" else null
    // With no prefetch results both counts are 0, so success is true; one false result among three
    // makes it false.
    val relayPrefetchSuccess = relayPrefetchSuccessCount == relayPrefetchCompletedCount
    map.putString(RELAY_CACHE_SCENARIO, relayCacheScenario)
    map.putInt(RELAY_PREFETCH_COMPLETED_COUNT, relayPrefetchCompletedCount)
    map.putInt(RELAY_PREFETCH_ATTEMPTED_COUNT, queryAttemptedCount)
    map.putInt(RELAY_CACHE_COUNT, relayCacheCount)
    map.putBoolean(RELAY_PREFETCH_SUCCESS, relayPrefetchSuccess)
    map.putArray(CACHED_QUERIES, Arguments.fromList(cachedQueries))
    map.putArray(NON_CACHED_QUERIES, Arguments.fromList(nonCachedQueries))
    return map
  }

  @ReactMethod
  fun registerProcessStartQPLAnnotations(markerID: Double) {
    // The JavaScript number arrives as a Double and toInt drops the fraction, so 42.7 becomes 42.
    markerCallback(markerID.toInt())
  }

  @ReactMethod
  fun setInitialized() {
    initialized = true
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun wasInitialized(): Boolean = initialized

  companion object {
    const val REACT_MODULE_NAME = "CometTracingUtilityModule"
    const val STRING_ANNOTATIONS_KEY = "string"
    const val DOUBLE_ANNOTATIONS_KEY = "double"
    const val INT_ANNOTATIONS_KEY = "int"
    const val BOOL_ANNOTATIONS_KEY = "bool"
    const val RELAY_PREFETCH_SUCCESS = "relayPrefetchSuccess"
    const val RELAY_CACHE_SCENARIO = "relayCacheScenario"
    const val RELAY_CACHE_COUNT = "relayCacheCount"
    const val RELAY_PREFETCH_COMPLETED_COUNT = "relayPrefetchQueryCompletedCount"
    const val RELAY_PREFETCH_ATTEMPTED_COUNT = "relayPrefetchQueryAttemptedCount"
    const val CACHED_QUERIES = "cachedQueries"
    const val NON_CACHED_QUERIES = "nonCachedQueries"
  }
}
