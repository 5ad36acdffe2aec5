/*
 * Per-entity listener store: event names map to lists of listener and debounce-time pairs, kept in
 * insertion order.
 */
package com.meta.spatial.core

/**
 * Event listeners of one entity by event type, each with the time until which it is debounced
 * (null when it is not).
 */
class EventListeners {
  val changeListeners: HashMap<String, ArrayList<Pair<(Entity, EventArgs) -> Unit, Long?>>> = HashMap()
}
