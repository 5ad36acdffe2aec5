/*
 * Fans every EventLogger3 callback out to a set of loggers, so a producer such as VideoEventLogger
 * talks to one object. Each override gets an iterator from loggerIterator and calls the same
 * method on each logger, in the order the loggers were added. No call catches exceptions, so one
 * thrown by a logger stops delivery to the loggers after it and reaches the caller.
 */
package app.support

import java.util.concurrent.CopyOnWriteArraySet

class CompositeEventLogger(initialLoggers: Set<EventLogger3>) : EventLogger3 {
    /**
     * Copy-on-write set: duplicate loggers collapse into one entry, and each dispatch walks a
     * snapshot, so adding or removing loggers during a callback neither throws nor changes that
     * dispatch.
     */
    val loggers: MutableSet<EventLogger3> = CopyOnWriteArraySet()

    init {
        loggers.addAll(initialLoggers)
    }

    companion object {
        /**
         * Returns an iterator over the set as it stood at this call; calling remove on it is
         * unsupported.
         */
        fun loggerIterator(composite: CompositeEventLogger, @Suppress("UNUSED_PARAMETER") event: Any): MutableIterator<EventLogger3> {
            return composite.loggers.iterator()
        }
    }

    override fun onLoadError(event: ErrorEvent2) {
        val it = loggerIterator(this, event)
        while (it.hasNext()) {
            it.next().onLoadError(event)
        }
    }

    override fun onInitialLoad(event: InitialLoadEvent) {
        val it = loggerIterator(this, event)
        while (it.hasNext()) {
            it.next().onInitialLoad(event)
        }
    }

    override fun onRepeatLoad(event: RepeatLoadEvent) {
        val it = loggerIterator(this, event)
        while (it.hasNext()) {
            it.next().onRepeatLoad(event)
        }
    }

    override fun onPlaybackSummary(event: PlaybackSummaryEvent) {
        val it = loggerIterator(this, event)
        while (it.hasNext()) {
            it.next().onPlaybackSummary(event)
        }
    }

    override fun onDownloadCompleted(event: DownloadEvent) {
        val it = loggerIterator(this, event)
        while (it.hasNext()) {
            it.next().onDownloadCompleted(event)
        }
    }

    override fun onPlayStateChanged(event: PlayStateEvent) {
        val it = loggerIterator(this, event)
        while (it.hasNext()) {
            it.next().onPlayStateChanged(event)
        }
    }

    override fun onReleased(event: ReleaseEvent) {
        val it = loggerIterator(this, event)
        while (it.hasNext()) {
            it.next().onReleased(event)
        }
    }

    override fun onSessionEnded(event: SessionEndEvent) {
        val it = loggerIterator(this, event)
        while (it.hasNext()) {
            it.next().onSessionEnded(event)
        }
    }

    override fun onManifestParsed(event: ManifestEvent) {
        val it = loggerIterator(this, event)
        while (it.hasNext()) {
            it.next().onManifestParsed(event)
        }
    }

    override fun onBufferingEnded(event: BufferingEndEvent) {
        val it = loggerIterator(this, event)
        while (it.hasNext()) {
            it.next().onBufferingEnded(event)
        }
    }
}
