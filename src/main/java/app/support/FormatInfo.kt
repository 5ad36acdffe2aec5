/*
 * Groups rendition indexes, the previous video and audio formats, and the format that triggered
 * the event.
 */
package app.support

class FormatInfo(
    val videoIndex: RenditionIndex?,
    val audioIndex: RenditionIndex?,
    val videoFormat: VideoFormat?,
    val audioFormat: VideoFormat?,
    val currentFormat: VideoFormat?
)
