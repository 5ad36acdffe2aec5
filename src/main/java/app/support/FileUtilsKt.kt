/*
 * File helpers for recursive deletion, channel-based copying and pruning of numbered version
 * directories. Pruning calls the recursive delete for each numbered directory that is not kept.
 */
package app.support

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * On a top-level function this locks the file's facade class, so concurrent deletes run one at a
 * time; the recursive calls re-enter the same lock.
 */
@Synchronized
fun deleteRecursively(fileOrDirectory: File) {
    if (fileOrDirectory.exists()) {
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()) deleteRecursively(child)
            // If any child survived deletion the directory is left in place, since deleting a
            // non-empty directory would fail.
            if (fileOrDirectory.listFiles().size != 0) {
                return
            }
        }
        fileOrDirectory.delete()
    }
}

@Throws(IOException::class)
fun copyFile(source: File, target: File) {
    // The source is opened before the try, so a missing source throws with nothing to close; the
    // target may still be null in finally if opening it failed.
    val sourceStream = FileInputStream(source)
    var targetStream: FileOutputStream? = null
    try {
        targetStream = FileOutputStream(target)
        val sourceChannel = sourceStream.getChannel()
        val targetChannel = targetStream.getChannel()
        // Copies from position 0 for the source's full size through the file channels.
        sourceChannel.transferTo(0L, sourceChannel.size(), targetChannel)
    } finally {
        // Failures while closing are ignored
        try {
            sourceStream.close()
        } catch (ignored: IOException) {
        }
        try {
            targetStream?.close()
        } catch (ignored: IOException) {
        }
    }
}

fun deleteDirectoriesExcept(dir: File, vararg exceptVersions: Int) {
    val versions = exceptVersions.copyOf()
    for (curDir in dir.listFiles()) {
        if (curDir.isDirectory) {
            try {
                // Only directories named by integers are candidates; other names fall into the
                // NumberFormatException catch. With exceptVersions 3, directories 1, 3 and tmp
                // leave 3 and tmp, and plain files are never touched.
                val version = curDir.name.toInt()
                val shouldKeep = versions.any { it == version }
                if (!shouldKeep) {
                    deleteRecursively(curDir)
                }
            } catch (ignore: NumberFormatException) {
            }
        }
    }
}
