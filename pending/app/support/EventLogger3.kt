/*
 * Callbacks for the ten logged event types; VideoEventLogger produces them and
 * CompositeEventLogger forwards each one to many implementations.
 */
package app.support

interface EventLogger3 {
    fun onBufferingEnded(event: BufferingEndEvent)
    fun onLoadError(event: ErrorEvent2)
    fun onPlaybackSummary(event: PlaybackSummaryEvent)
    fun onSessionEnded(event: SessionEndEvent)
    fun onManifestParsed(event: ManifestEvent)
    fun onReleased(event: ReleaseEvent)
    fun onDownloadCompleted(event: DownloadEvent)
    fun onPlayStateChanged(event: PlayStateEvent)
    fun onInitialLoad(event: InitialLoadEvent)
    fun onRepeatLoad(event: RepeatLoadEvent)
}
