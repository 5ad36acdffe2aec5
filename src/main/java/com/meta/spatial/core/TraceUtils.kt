/*
 * Wraps Android's Trace API so sections are emitted only in debug builds or when forceEnabled is
 * true; otherwise each call does nothing.
 */
package com.meta.spatial.core

import android.os.Trace

object TraceUtils {

  var cookie = 1
  var forceEnabled = false // Set this to true to force tracing in any build (for debugging only)

  fun traceAsync(sectionName: String, block: () -> Unit) {
    val cookie = beginAsyncSection(sectionName)
    try {
      block()
    } finally {
      endAsyncSection(sectionName, cookie)
    }
  }

  fun beginAsyncSection(sectionName: String): Int {
    if (BuildConfig.DEBUG || forceEnabled) {
      // The post-increment hands out the current cookie and then advances it, so async sections
      // with the same name get distinct ids.
      val cookie = cookie++
      Trace.beginAsyncSection(sectionName, cookie)
      return cookie
    }
    // Zero means nothing was begun, so endAsyncSection skips it.
    return 0
  }

  fun endAsyncSection(sectionName: String, cookie: Int) {
    if (cookie != 0 && (BuildConfig.DEBUG || forceEnabled)) {
      Trace.endAsyncSection(sectionName, cookie)
    }
  }

  inline fun trace(sectionName: String, block: () -> Unit) {
    beginSection(sectionName)
    // Ending in finally keeps begin and end paired even when block throws.
    try {
      block()
    } finally {
      endSection()
    }
  }

  fun beginSection(sectionName: String) {
    if (BuildConfig.DEBUG || forceEnabled) {
      Trace.beginSection(sectionName)
    }
  }

  fun endSection() {
    if (BuildConfig.DEBUG || forceEnabled) {
      Trace.endSection()
    }
  }
}
