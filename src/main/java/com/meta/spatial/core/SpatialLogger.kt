/*
 * Filters, formats and routes structured log messages to logcat and to registered callbacks. Every
 * entry point first calls isLoggable, which compares the message level with the category's
 * effective level. That level comes from an override set in code, then a per-category system
 * property, then a global system property cached for five seconds. Message and context lambdas run
 * only after that check passes. log then builds a timestamped line, sends ERROR and WARN to
 * logcat, and hands the raw data to each callback. ScopedLogger fixes the category and uses its
 * scope name as the tag.
 */
package com.meta.spatial.core

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.Pair

object SpatialLogger {

  /**
   * Priorities rise with severity, and a message passes when its priority is at least the
   * effective level's. An effective level of NONE (5) therefore blocks even ERROR (4).
   */
  enum class Level(val priority: Int) {
    VERBOSE(0),
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4),
    NONE(5)
  }

  enum class Category {
    ECS,
    MESH,
    LIFECYCLE,
    COMPONENT,
    SYSTEM,
    RENDER,
    INPUT,
    PHYSICS,
    AUDIO,
    ANIMATION,
    SCENE,
    ASSET,
    FILE_IO,
    PERFORMANCE,
    PANEL,
    SOCIAL,
    MAIN,
    NETWORK
  }

  interface LogCallback {
    fun onLog(level: Level, category: Category, tag: String, message: String, context: Map<String, Any?>, timestamp: Long)
  }

  const val GLOBAL_TAG = "SPATIAL"
  /**
   * Overrides set in code take precedence over both system properties. The concurrent map lets
   * them change without the lock.
   */
  private val categoryLevels = ConcurrentHashMap<Category, Level>()
  /**
   * A plain list, so every add, remove and snapshot happens under lock.
   */
  private val logCallbacks = mutableListOf<LogCallback>()
  private val lock = Any()

  /**
   * The global level last read from the system property. A null value makes the next lookup read
   * it again.
   */
  @Volatile private var cachedLevel: Level? = null
  @Volatile private var levelCacheTimestamp = 0L
  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
   */
  private val timestampFormat = ThreadLocal.withInitial { SimpleDateFormat("HH:mm:ss.SSS", Locale.US) }

  fun setCategoryLevel(category: Category, level: Level) { categoryLevels[category] = level }
  fun clearCategoryLevel(category: Category) { categoryLevels.remove(category) }
  fun clearAllCategoryLevels() { categoryLevels.clear() }

  fun addLogCallback(callback: LogCallback) {
    synchronized(lock) { logCallbacks.add(callback) }
  }

  fun removeLogCallback(callback: LogCallback) {
    synchronized(lock) { logCallbacks.remove(callback) }
  }

  /**
   * Example: with no override and debug.spatial.log.MESH set to "debug", MESH resolves to DEBUG.
   * An unrecognised value such as "loud" falls through to the global level. The per-category
   * property is read on every call and is not cached.
   */
  fun getEffectiveLevel(category: Category): Level {
    categoryLevels[category]?.let { return it }
    // SystemProperties is reached by reflection. Any failure skips this step.
    try {
      val prop = Class.forName("android.os.SystemProperties")
      val get = prop.getMethod("get", String::class.java, String::class.java)
      val catProp = get.invoke(null, "debug.spatial.log." + category.name, "") as String
      if (catProp.isNotEmpty()) {
        val level = Level.entries.find { it.name.equals(catProp, ignoreCase = true) }
        if (level != null) return level
      }
    } catch (e: Exception) {}
    val now = System.currentTimeMillis()
    // The global property is read again only when nothing is cached or 5000 ms have passed. A
    // changed property can therefore take up to five seconds to apply.
    if (cachedLevel == null || (now - levelCacheTimestamp) >= 5000) {
      val globalProp = try {
        val prop = Class.forName("android.os.SystemProperties")
        val get = prop.getMethod("get", String::class.java, String::class.java)
        // When the property is unset, the default is INFO in debug builds and WARN otherwise.
        get.invoke(null, "debug.spatial.log.level", if (BuildConfig.DEBUG) "INFO" else "WARN") as String
      } catch (e: Exception) { if (BuildConfig.DEBUG) "INFO" else "WARN" }
      // A value that matches no level name falls back to INFO in every build type.
      val parsed = Level.entries.find { it.name.equals(globalProp, ignoreCase = true) } ?: Level.INFO
      cachedLevel = parsed
      levelCacheTimestamp = now
    }
    return cachedLevel!!
  }

  /**
   * Makes the next getEffectiveLevel read the global property again instead of waiting out the
   * five seconds.
   */
  fun invalidateLevelCache() { cachedLevel = null; levelCacheTimestamp = 0 }

  /**
   * Must stay public because the public inline helpers call it. Example: WARN (3) against an
   * effective INFO (2) passes, while DEBUG (1) does not.
   */
  fun isLoggable(level: Level, category: Category): Boolean = level.priority >= getEffectiveLevel(category).priority

  /** Renders a context value; strings containing separators are quoted. */
  private fun formatValue(value: Any?): String {
    if (value == null) return "null"
    // Example: the string a=b is wrapped in quotes, with inner quotes escaped, and the double
    // 1.23456 renders as 1.235. Collections, arrays and map values recurse, but map keys use plain
    // string templates.
    return when (value) {
      is String -> if (value.contains(' ') || value.contains('|') || value.contains('=')) "\"${value.replace("\"", "\\\"")}\"" else value
      is Collection<*> -> "[${value.joinToString(",") { formatValue(it) }}]"
      is Array<*> -> "[${value.joinToString(",") { formatValue(it) }}]"
      is Map<*, *> -> "{${value.entries.joinToString(",") { (k, v) -> "$k=${formatValue(v)}" }}}"
      is Float, is Double -> "%.3f".format(Locale.US, value)
      else -> value.toString()
    }
  }

  fun execStart(checkpoint: String, context: Map<String, Any?> = emptyMap()) {
    if (isLoggable(Level.INFO, Category.LIFECYCLE) && context.isNotEmpty()) {
      context.entries.joinToString(" ") { (k, v) -> "$k=${formatValue(v)}" }
    }
  }

  fun execFinish(checkpoint: String, context: Map<String, Any?> = emptyMap()) {
    if (isLoggable(Level.INFO, Category.LIFECYCLE) && context.isNotEmpty()) {
      context.entries.joinToString(" ") { (k, v) -> "$k=${formatValue(v)}" }
    }
  }

  /**
   * Public for the same reason as isLoggable. It checks the level again, so direct calls and timed
   * are filtered too.
   */
  fun log(level: Level, category: Category, tag: String, message: String, context: Map<String, Any?>) {
    if (!isLoggable(level, category)) return
    val now = System.currentTimeMillis()
    val formatted = timestampFormat.get()?.format(Date(now)) ?: now.toString()
    // Context entries follow " | ", separated by spaces in the map's iteration order, each written
    // as key=formatted value.
    val ctx = if (context.isNotEmpty()) " | " + context.entries.joinToString(" ") { (k, v) -> "$k=${formatValue(v)}" } else ""
    val line = "[$GLOBAL_TAG][${category.name}][$formatted][$tag] $message$ctx"
    // Only ERROR and WARN reach logcat. INFO, DEBUG and VERBOSE reach only the callbacks.
    when (level) {
      Level.ERROR -> Log.e(GLOBAL_TAG, line)
      Level.WARN -> Log.w(GLOBAL_TAG, line)
      Level.INFO, Level.DEBUG, Level.VERBOSE -> {}
      Level.NONE -> {}
    }
    // Iterating over a copy lets a callback add or remove callbacks during the loop. The lock is
    // reentrant, so that does not deadlock. A callback exception is caught and logged, so the
    // remaining callbacks still run.
    synchronized(lock) {
      for (callback in logCallbacks.toList()) {
        try { callback.onLog(level, category, tag, message, context, now) } catch (e: Exception) { Log.e(GLOBAL_TAG, "Log callback error: " + e.message) }
      }
    }
  }

  /**
   * The level is checked before lazyMessage runs, so a filtered-out message never builds its
   * string.
   */
  inline fun verbose(category: Category, lazyMessage: () -> String) {
    val level = Level.VERBOSE
    if (isLoggable(level, category)) log(level, category, GLOBAL_TAG, lazyMessage(), emptyMap())
  }

  inline fun debug(category: Category, lazyMessage: () -> String) {
    val level = Level.DEBUG
    if (isLoggable(level, category)) log(level, category, GLOBAL_TAG, lazyMessage(), emptyMap())
  }

  inline fun info(category: Category, lazyMessage: () -> String) {
    val level = Level.INFO
    if (isLoggable(level, category)) log(level, category, GLOBAL_TAG, lazyMessage(), emptyMap())
  }

  inline fun warn(category: Category, lazyMessage: () -> String) {
    val level = Level.WARN
    if (isLoggable(level, category)) log(level, category, GLOBAL_TAG, lazyMessage(), emptyMap())
  }

  inline fun error(category: Category, lazyMessage: () -> String) {
    val level = Level.ERROR
    if (isLoggable(level, category)) log(level, category, GLOBAL_TAG, lazyMessage(), emptyMap())
  }

  /**
   * Adds the exception's class name, message and stack trace to the caller's context. On a key
   * clash the exception entries win, because the right-hand map of + takes precedence.
   */
  inline fun error(category: Category, throwable: Throwable, lazyMessage: () -> Pair<String, Map<String, Any?>>) {
    val level = Level.ERROR
    if (!isLoggable(level, category)) return
    val (msg, context) = lazyMessage()
    val combined = context + mapOf("exception" to throwable::class.java.simpleName, "exceptionMessage" to throwable.message, "stackTrace" to Log.getStackTraceString(throwable))
    log(level, category, GLOBAL_TAG, msg, combined)
  }

  /**
   * Prefixes ENTER: and logs at DEBUG, and exit does the same with EXIT:. The lambda runs only
   * when DEBUG passes for the category.
   */
  fun enter(category: Category, lazyMessage: () -> String) {
    val level = Level.DEBUG
    if (isLoggable(level, category)) log(level, category, GLOBAL_TAG, "ENTER: " + lazyMessage(), emptyMap())
  }

  fun exit(category: Category, lazyMessage: () -> String) {
    val level = Level.DEBUG
    if (isLoggable(level, category)) log(level, category, GLOBAL_TAG, "EXIT: " + lazyMessage(), emptyMap())
  }

  /**
   * The duration is logged even when block throws, because the log call sits in finally. Example:
   * 2,500,000 ns elapsed gives 2.5 ms, rendered as 2.500. The entry is dropped inside log unless
   * DEBUG passes.
   */
  inline fun <T> timed(category: Category, operation: String, block: () -> T): T {
    val start = System.nanoTime()
    try { return block() } finally {
      val elapsedMs = (System.nanoTime() - start) / 1_000_000.0
      log(Level.DEBUG, category, GLOBAL_TAG, "Operation completed", mapOf("operation" to operation, "durationMs" to elapsedMs))
    }
  }

  /**
   * Message and context come from one lambda, so neither is built when VERBOSE is filtered out.
   */
  inline fun verboseWithContext(category: Category, lazyMessage: () -> Pair<String, Map<String, Any?>>) {
    val level = Level.VERBOSE
    if (!isLoggable(level, category)) return
    val (msg, context) = lazyMessage()
    log(level, category, GLOBAL_TAG, msg, context)
  }

  inline fun debugWithContext(category: Category, lazyMessage: () -> Pair<String, Map<String, Any?>>) {
    val level = Level.DEBUG
    if (!isLoggable(level, category)) return
    val (msg, context) = lazyMessage()
    log(level, category, GLOBAL_TAG, msg, context)
  }

  inline fun infoWithContext(category: Category, lazyMessage: () -> Pair<String, Map<String, Any?>>) {
    val level = Level.INFO
    if (!isLoggable(level, category)) return
    val (msg, context) = lazyMessage()
    log(level, category, GLOBAL_TAG, msg, context)
  }

  inline fun warnWithContext(category: Category, lazyMessage: () -> Pair<String, Map<String, Any?>>) {
    val level = Level.WARN
    if (!isLoggable(level, category)) return
    val (msg, context) = lazyMessage()
    log(level, category, GLOBAL_TAG, msg, context)
  }

  inline fun errorWithContext(category: Category, lazyMessage: () -> Pair<String, Map<String, Any?>>) {
    val level = Level.ERROR
    if (!isLoggable(level, category)) return
    val (msg, context) = lazyMessage()
    log(level, category, GLOBAL_TAG, msg, context)
  }

  /**
   * Creates a scoped logger for a specific feature/category.
   *
   * Usage:
   * ```
   * val log = SpatialLogger.scoped(Category.PANEL, "AnimationPanel")
   * log.debugWithContext { "message" to mapOf("key" to value) }
   * ```
   */
  // Named-argument forms used by the systems and attributes.
  fun info(category: Category, message: String, metaData: Map<String, Any?>) {
    // Message and map are built by the caller, so they cost work even when the level is filtered.
    if (isLoggable(Level.INFO, category)) log(Level.INFO, category, GLOBAL_TAG, message, metaData)
  }

  fun warn(category: Category, message: String, metaData: Map<String, Any?>) {
    if (isLoggable(Level.WARN, category)) log(Level.WARN, category, GLOBAL_TAG, message, metaData)
  }

  /**
   * Each call returns a new ScopedLogger that holds only the category and the tag.
   */
  fun scoped(category: Category, scopeName: String): ScopedLogger = ScopedLogger(category, scopeName)

  /** A logger scoped to class [T]. */
  inline fun <reified T> forTag(category: Category): ScopedLogger = ScopedLogger(category, T::class.java.simpleName)

  /**
   * Logger bound to a category; its messages are tagged with the scope name.
   */
  class ScopedLogger(val category: Category, val scopeName: String) {
    /** [category], as callers name it. */
    val A00: Category
      get() = category

    // Each scoped method mirrors its top-level counterpart but passes scopeName as the tag, giving
    // lines such as [SPATIAL][PANEL][time][scopeName] message.
    inline fun debug(lazyMessage: () -> String) {
      val level = Level.DEBUG
      if (SpatialLogger.isLoggable(level, category)) SpatialLogger.log(level, category, scopeName, lazyMessage(), emptyMap())
    }

    inline fun debugWithContext(lazyMessage: () -> Pair<String, Map<String, Any?>>) {
      val level = Level.DEBUG
      if (!SpatialLogger.isLoggable(level, category)) return
      val (msg, context) = lazyMessage()
      SpatialLogger.log(level, category, scopeName, msg, context)
    }

    inline fun verbose(lazyMessage: () -> String) {
      val level = Level.VERBOSE
      if (SpatialLogger.isLoggable(level, category)) SpatialLogger.log(level, category, scopeName, lazyMessage(), emptyMap())
    }

    inline fun verboseWithContext(lazyMessage: () -> Pair<String, Map<String, Any?>>) {
      val level = Level.VERBOSE
      if (!SpatialLogger.isLoggable(level, category)) return
      val (msg, context) = lazyMessage()
      SpatialLogger.log(level, category, scopeName, msg, context)
    }

    inline fun info(lazyMessage: () -> String) {
      val level = Level.INFO
      if (SpatialLogger.isLoggable(level, category)) SpatialLogger.log(level, category, scopeName, lazyMessage(), emptyMap())
    }

    inline fun infoWithContext(lazyMessage: () -> Pair<String, Map<String, Any?>>) {
      val level = Level.INFO
      if (!SpatialLogger.isLoggable(level, category)) return
      val (msg, context) = lazyMessage()
      SpatialLogger.log(level, category, scopeName, msg, context)
    }

    inline fun warn(lazyMessage: () -> String) {
      val level = Level.WARN
      if (SpatialLogger.isLoggable(level, category)) SpatialLogger.log(level, category, scopeName, lazyMessage(), emptyMap())
    }

    inline fun warnWithContext(lazyMessage: () -> Pair<String, Map<String, Any?>>) {
      val level = Level.WARN
      if (!SpatialLogger.isLoggable(level, category)) return
      val (msg, context) = lazyMessage()
      SpatialLogger.log(level, category, scopeName, msg, context)
    }

    inline fun error(lazyMessage: () -> String) {
      val level = Level.ERROR
      if (SpatialLogger.isLoggable(level, category)) SpatialLogger.log(level, category, scopeName, lazyMessage(), emptyMap())
    }

    inline fun errorWithContext(lazyMessage: () -> Pair<String, Map<String, Any?>>) {
      val level = Level.ERROR
      if (!SpatialLogger.isLoggable(level, category)) return
      val (msg, context) = lazyMessage()
      SpatialLogger.log(level, category, scopeName, msg, context)
    }

    inline fun error(throwable: Throwable, lazyMessage: () -> Pair<String, Map<String, Any?>>) {
      val level = Level.ERROR
      if (!SpatialLogger.isLoggable(level, category)) return
      val (msg, context) = lazyMessage()
      // As in the top-level form, the exception keys override same-named keys from the caller's
      // context.
      val combined = context + mapOf("exception" to throwable::class.java.simpleName, "exceptionMessage" to throwable.message, "stackTrace" to Log.getStackTraceString(throwable))
      SpatialLogger.log(level, category, scopeName, msg, combined)
    }

    // Context-first forms used by the mesh loader.
    inline fun debug(vararg context: Pair<String, Any?>, lazyMessage: () -> String) {
      // The pairs become a map, so a repeated key keeps its last value. The vararg array is built
      // before the level check.
      if (SpatialLogger.isLoggable(Level.DEBUG, category)) SpatialLogger.log(Level.DEBUG, category, scopeName, lazyMessage(), context.toMap())
    }

    inline fun warn(vararg context: Pair<String, Any?>, lazyMessage: () -> String) {
      if (SpatialLogger.isLoggable(Level.WARN, category)) SpatialLogger.log(Level.WARN, category, scopeName, lazyMessage(), context.toMap())
    }

    // Message-first forms used by the data model.
    fun info(message: String, vararg context: Pair<String, Any?>) {
      if (SpatialLogger.isLoggable(Level.INFO, category)) SpatialLogger.log(Level.INFO, category, scopeName, message, context.toMap())
    }

    fun debug(message: String, vararg context: Pair<String, Any?>) {
      if (SpatialLogger.isLoggable(Level.DEBUG, category)) SpatialLogger.log(Level.DEBUG, category, scopeName, message, context.toMap())
    }

    fun warn(message: String, vararg context: Pair<String, Any?>) {
      if (SpatialLogger.isLoggable(Level.WARN, category)) SpatialLogger.log(Level.WARN, category, scopeName, message, context.toMap())
    }

    inline fun <T> timed(operation: String, block: () -> T): T {
      // Delegates with this logger's category, so the timing line carries GLOBAL_TAG rather than
      // scopeName.
      return SpatialLogger.timed(category, operation, block)
    }
  }
}

/** Appends a log context to a message: `logger.info { "message" with mapOf(...) }`. */
infix fun String.with(context: Map<String, Any?>): String =
    if (context.isEmpty()) this else this + " | " + context.entries.joinToString(" ") { (k, v) -> "$k=$v" }
