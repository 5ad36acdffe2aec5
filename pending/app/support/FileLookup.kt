/*
 * Resolves relative paths against a base directory and counts a path as present only when it is a
 * regular file. allFilesExist applies getFile to a whole set.
 */
package app.support

import java.io.File

class FileLookup(val file: File, val helper: Int) : FileResolver {
    fun allFilesExist(
        filePaths: Set<String>
    ): Boolean {
        // An empty set returns true.
        for (filePath: String in filePaths) {
            if (getFile(filePath) == null) {
                return false
            }
        }
        return true
    }

    override fun getFile(filePath: String): File? {
        val result: File = File(file, filePath)
        return if (result.isFile()) result else null
    }
}
