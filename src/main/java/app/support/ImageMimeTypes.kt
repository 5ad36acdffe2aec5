/*
 * Holds the platform MimeTypeMap singleton plus two-way HEIF and HEIC tables;
 * MimeTypes.getMimeType checks extensionToMime before asking the platform map.
 */
package app.support

import android.webkit.MimeTypeMap

object ImageMimeTypes {
    val mimeTypeMap: MimeTypeMap = MimeTypeMap.getSingleton()
    val extensionToMime: Map<String, String> =
        CommonUtils.mapOfPairs(
            "heif", "image/heif",
            "heic", "image/heic",
        )
    val mimeToExtension: Map<String, String> =
        CommonUtils.mapOfPairs(
            "image/heif", "heif",
            "image/heic", "heic",
        )
}
