/*
 * Event sent through onDownloadCompleted for a format change; VideoEventLogger stores the change's
 * start time in bytes.
 */
package app.support

class DownloadEvent(
    formatInfo: FormatInfo,
    connectionType: Int?,
    c: String?,
    val bytes: Long
) : PlayerEvent(formatInfo, connectionType, c)
