/*
 * Wraps a numeric listener id, visible only inside this module, as an opaque handle.
 */
package com.meta.spatial.toolkit

class MicrogestureListenerHandle(internal val id: Long)
