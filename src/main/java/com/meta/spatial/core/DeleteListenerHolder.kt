/*
 * Wraps a callback on a Long entity ID; invoke forwards the ID.
 */
package com.meta.spatial.core

@NonSdkApi @DoNotStrip class DeleteListenerHolder(val listener: (Long) -> Unit) {

  operator fun invoke(entityId: Long) = listener(entityId)
}
