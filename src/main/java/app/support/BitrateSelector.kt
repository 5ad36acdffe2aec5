/*
 * Contract for choosing the next chunk's format: selectBitrate weighs the current format, context,
 * metadata and the bitrate and width caps against the candidates, and two flags report the
 * selector's mode.
 */
package app.support

/** Picks the format for the next chunk out of formatArray (highest bitrate first). */
interface BitrateSelector {
    fun selectBitrate(
        currentFormat: Format2?,
        selectionContext: SelectionContext,
        playbackSessionInfo: PlaybackSessionInfo?,
        metadata: Map<Any, Any>,
        formatArray: Array<Format2>,
        preferredMaxBitrate: Int,
        maxWidth: Int,
    ): FormatSelection

    fun isSystemicRiskIbr(): Boolean

    fun isFixedQuality(): Boolean
}
