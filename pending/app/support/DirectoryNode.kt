/*
 * Stack frame for FileTreeIterator. It hands out a directory's children one at a time, then the
 * directory itself, then null, so directories come after their contents.
 */
package app.support

import java.io.File

class DirectoryNode(file: File, val owner: FileTreeIterator) : RootedNode(file) {
    var children: Array<File>? = null
    var index = 0
    var listed = false
    var returnedSelf = false

    override fun nextFile(): File? {
        // The listing is read lazily on the first call. If listFiles gives null, for example for
        // an unreadable directory, listed stops any retry and only the directory itself is
        // returned.
        if (!listed && children == null) {
            children = file.listFiles()
            if (children == null) {
                listed = true
            }
        }
        if (children != null && index < children!!.size) {
            return children!![index++]
        }
        // The directory is returned once, after all its children.
        if (!returnedSelf) {
            returnedSelf = true
            return file
        }
        return null
    }
}
