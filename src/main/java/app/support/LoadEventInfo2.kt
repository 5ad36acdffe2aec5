/*
 * Holds one load's optional response code and URI, its load time in milliseconds, and a completion
 * flag.
 */
package app.support

class LoadEventInfo2(
    val responseCode: Int?,
    val uri: String?,
    val loadTimeMs: Long,
    val completed: Boolean
)
