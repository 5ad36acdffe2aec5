/*
 * Unpacks each entry of a zip archive under a target directory and returns the regular files
 * written, in archive order. Every entry path is resolved against the directory and checked before
 * anything is written. An entry that escapes the directory aborts extraction with an exception,
 * and files already written stay on disk.
 */
package app.support

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

class ZipExtractor {
    @Throws(IOException::class)
    fun extract(zip: File, dir: File): ArrayList<File> {
        dir.mkdirs()
        val extractedFiles = SharedHelpers.newArrayList<File>()
        val stream = ZipInputStream(FileInputStream(zip))
        stream.use {
            // nextEntry returns null after the last entry, which ends the sequence.
            for (entry in generateSequence { it.nextEntry }) {
                val file = CollectionUtils.resolveEntry(dir, entry.name)
                // Canonical paths resolve .. segments and symbolic links before comparing. The
                // separator suffix stops a sibling such as dir2 from counting as inside dir, and
                // an entry resolving to dir itself is allowed.
                if (file.canonicalPath != dir.canonicalPath && !file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                    throw CollectionUtils.createException("File path does not match parent directory path")
                }
                // Directory entries are created on disk but not added to the returned list.
                if (entry.isDirectory) {
                    file.mkdirs()
                    it.closeEntry()
                    continue
                }
                // Parents are created here because an archive may list a file without, or before,
                // its directory entry.
                file.parentFile?.mkdirs()
                val fos = FileOutputStream(file)
                try {
                    val buffer = ByteArray(1024)
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this copies exactly one entry in chunks of up to 1024 bytes.
                    for (len in generateSequence { it.read(buffer).takeIf { it != -1 } }) {
                        fos.write(buffer, 0, len)
                    }
                } finally {
                    // Failures while closing the entry's output are ignored
                    try {
                        fos.close()
                    } catch (ignored: IOException) {
                    }
                }
                extractedFiles.add(file)
                it.closeEntry()
            }
        }
        return extractedFiles
    }
}
