@file:JvmName("ComponentBaseKt")

package com.meta.spatial.core

/**
 * Caching is on when COMPONENTCACHE_LEVEL is at least 1, and this can be changed at runtime.
 */
public var CB_EnableCaching: Boolean = BuildConfig.COMPONENTCACHE_LEVEL >= 1

// The components read the flag above under these names.
public var cbEnableCaching: Boolean by ::CB_EnableCaching
public var defaultCachable: Boolean by ::CB_EnableCaching
public var cachableByDefault: Boolean by ::CB_EnableCaching
public var A00: Boolean by ::CB_EnableCaching

/**
 * A utility to use component pool object, and recycle all the borrowed objects automatically after
 * the code block ends.
 */
public inline fun <T> recycler(b: ComponentRecyler.() -> T): T {
  val recycler = ComponentRecyler()
  val rv = b(recycler)
  recycler.recycleAll()
  return rv
}
