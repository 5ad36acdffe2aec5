/*
 * Copy of a track's id, MIME type, quality label, bitrate and dimensions; only the MIME type is
 * non-null.
 */
package app.support

class VideoFormat(
    val id: String?,
    val mimeType: String,
    val qualityLabel: String?,
    val bitrate: Int,
    val height: Int,
    val width: Int
)
