package app.support

/** A Spatialify client's pending request, kept under its conversion id until the reply comes. */
class TaskWrapper(private val task: PendingRequest) : PendingRequest {
    override fun invoke(value: Any?, error: Any?): Any? = task.invoke(value, error)
}
