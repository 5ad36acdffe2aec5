/*
 * Frame type for FileTreeIterator: a file plus nextFile, which returns files in turn and then
 * null.
 */
package app.support

import java.io.File

abstract class TreeNode(val file: File) {
    abstract fun nextFile(): File?
}
