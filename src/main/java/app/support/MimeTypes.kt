/*
 * Derives a MIME type from the lowercased extension after the dot found by searching back from the
 * end of a URI. It tries the HEIF/HEIC table, then the platform map, then the glb and mkv table,
 * and returns null if none match.
 */
package app.support

import java.util.Locale

object MimeTypes {
    val extraMimeTypes =
        linkedMapOf(
            "glb" to "model/gltf-binary",
            "mkv" to "video/x-matroska",
        )

    fun getMimeType(uri: String): String? {
        val extensionIdx = LoaderUtils.lastIndexOfChar(uri, '.', uri.length - 1)
        // A negative index, or a dot as the last character as in "photo.", leaves no extension, so
        // null is returned.
        if (extensionIdx < 0 || extensionIdx == uri.length - 1) return null

        val extension = StringHelpers.substringFrom(uri, extensionIdx + 1).lowercase(Locale.US)

        var mimeType = AsyncUtils.lookup(extension, ImageMimeTypes.extensionToMime)
        if (mimeType == null) {
            mimeType = ImageMimeTypes.mimeTypeMap.getMimeTypeFromExtension(extension)
        }

        if (mimeType == null) {
            mimeType = extraMimeTypes[extension]
        }
        return mimeType
    }
}
