/*
 * Stack frame for a single file: it returns that file once, then null.
 */
package app.support

import java.io.File

class FileNode(file: File, val owner: FileTreeIterator) : TreeNode(file) {
    var visited = false

    override fun nextFile(): File? {
        return if (visited) {
            null
        } else {
            visited = true
            file
        }
    }
}
