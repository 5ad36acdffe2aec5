/*
 * Wraps Logger2 logging by prefixing each message with "[AI] ". Any Exception thrown by the logger
 * is discarded and does not reach callers; a null message becomes "[AI] null".
 */
package app.support

object AiLog {
    @JvmStatic
    fun logError(
        tag: String?,
        message: String,
        t: Throwable?,
    ) {
        try {
            Logger2.logError(tag, "[AI] $message", t)
        } catch (unused: Exception) {
        }
    }

    @JvmStatic
    fun logFormatted(
        tag: String?,
        message: String?,
        vararg args: Any?,
    ) {
        try {
            Logger2.logFormatted(tag, "[AI] $message", *args)
        } catch (unused: Exception) {
        }
    }
}
