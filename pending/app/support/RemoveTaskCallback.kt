/*
 * Drops a task's entry from a registry's task map, keyed by the task's request, once the task
 * either succeeds or fails.
 */
package app.support

class RemoveTaskCallback(val registry: TaskRegistry<*, *>, val task: BaseTask<*, *>) :
    TaskCallback {

    /**
     * Both handlers require the task to be a FetchResourceTask; any other BaseTask throws
     * ClassCastException.
     */
    override fun onFailure(e: Throwable) {
        (registry.tasks as MutableMap<Any?, *>).remove((task as FetchResourceTask).request)
    }

    override fun onSuccess(result: Any?) {
        (registry.tasks as MutableMap<Any?, *>).remove((task as FetchResourceTask).request)
    }
}
