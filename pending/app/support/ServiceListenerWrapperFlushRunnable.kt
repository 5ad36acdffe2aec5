package app.support

internal class ServiceListenerWrapperFlushRunnable(
    private val listenerWrapper: ServiceListenerWrapper
) : Runnable {

    override fun run() {
        try {
            // Dispatch all queued events as one batch
            if (listenerWrapper.pendingEvents.isNotEmpty()) {
                val batch: EventBatch
                // Copies and clears under the list lock, so an event added during the copy is kept
                // for the next flush and not lost.
                synchronized(listenerWrapper.pendingEvents) {
                    batch = EventBatch(listenerWrapper.pendingEvents)
                    listenerWrapper.pendingEvents.clear()
                }
                // Dispatches outside the lock, so producers are not held up while the batch goes
                // out.
                listenerWrapper.listener.service.dispatcher.dispatch(batch)
            }
        } finally {
            // Reschedule even if dispatching fails, so queued events keep being flushed.
            ServiceListenerWrapper.scheduleFlush(listenerWrapper)
        }
    }
}
