/*
 * Reads the body length from response headers. The total in Content-Range wins over
 * Content-Length, and -1 means unknown.
 */
package app.support

import java.util.Locale

object HttpHeaderUtils {
    fun getContentLength(responseHeader: Map<String?, List<String>>?, ignoreCase: Boolean): Long {
        // A null header map, or one with neither header, gives -1.
        responseHeader?.let {
            val contentRangeHeader = getHeaderIgnoreCase("Content-Range", it, ignoreCase)
            val contentLengthString = if (!contentRangeHeader.isNullOrEmpty()) {
                val firstContentRange = contentRangeHeader[0]
                // Takes the text after the last slash. For example, "bytes 0-99/1000" gives
                // "1000", with spaces and control characters trimmed off.
                val bytesUnitPosition = firstContentRange.lastIndexOf('/')
                firstContentRange.substring(bytesUnitPosition + 1).trim { c -> c <= ' ' }
            } else {
                val contentLengthHeader = getHeaderIgnoreCase("Content-Length", it, ignoreCase)
                if (contentLengthHeader.isNullOrEmpty()) {
                    return -1
                }
                contentLengthHeader[0]
            }
            // Text that is not a whole number, such as "*", makes toLong throw
            // NumberFormatException.
            return contentLengthString.toLong()
        }
        return -1
    }

    /**
     * Tries the exact name first, then, only when ignoreCase is set, the all-lowercase form. For
     * example, a "CONTENT-LENGTH" key is never found.
     */
    fun getHeaderIgnoreCase(headerName: String, map: Map<String?, List<String>>, ignoreCase: Boolean): List<String>? {
        return if (map.containsKey(headerName)) {
            map[headerName]
        } else {
            if (ignoreCase) {
                val lowerCaseHeaderName = headerName.lowercase(Locale.ROOT)
                if (map.containsKey(lowerCaseHeaderName)) {
                    return map[headerName.lowercase(Locale.ROOT)]
                }
            }
            null
        }
    }
}
