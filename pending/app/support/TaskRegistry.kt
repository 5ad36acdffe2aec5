/*
 * Keeps tasks in a concurrent map keyed by input, shared across threads.
 */
package app.support

import java.util.concurrent.ConcurrentMap

class TaskRegistry<K : Any?, V : Any?> {
    val tasks: ConcurrentMap<K, BaseTask<K, V>> =
        CollectionUtils.newConcurrentMap<K, BaseTask<K, V>>()
}
