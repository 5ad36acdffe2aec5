/*
 * Declares an abstract closeable view model base that exposes a ViewModelScope and a cleanup hook,
 * but its init block throws, so no subclass instance can ever be built.
 */
package com.meta.spatial.toolkit

import app.support.Errors
import support.ViewModelScope
import java.io.Closeable
import java.util.concurrent.ConcurrentHashMap

/**
 * The closeables map is accepted but never stored or read, because construction throws before any
 * body code could use it.
 */
abstract class SpatialViewModel(closeables: ConcurrentHashMap<String, Closeable> = ConcurrentHashMap()) : Closeable {
    // Every constructor is a stub that always throws.
    init {
        throw Errors.createAndThrow()
    }

    abstract val viewModelScope: ViewModelScope

    internal abstract fun onCleared()

    public abstract override fun close()

    companion object
}
