/*
 * Walks the files under the root depth-first. A stack of TreeNode frames hands out files one at a
 * time. A subdirectory met among a directory's children gets its own frame pushed, and each
 * directory is emitted when its own frame returns it after its contents.
 */
package app.support

import java.io.File
import java.util.ArrayDeque

class FileTreeIterator(val root: FileHolder) : ComputingIterator<File>(0) {
    val stack: ArrayDeque<TreeNode> = newQueue()

    init {
        val rootFile = root.file
        if (rootFile.isDirectory) {
            stack.push(DirectoryNode(rootFile, this))
        } else if (rootFile.isFile) {
            stack.push(FileNode(rootFile, this))
        } else {
            // A root that is neither a directory nor a file starts in the done state, so the
            // iteration is empty.
            state = 2
        }
    }

    override fun computeNext() {
        val nextFile = stack.findNextFile()
        if (nextFile != null) {
            nextValue = nextFile
        }
        state = if (nextFile != null) 1 else 2
    }

    private fun ArrayDeque<TreeNode>.findNextFile(): File? {
        while (true) {
            // An empty stack ends the walk.
            val top = stack.peek() ?: return null
            val file = top.nextFile()
            if (file == null) {
                // An exhausted frame is popped, and the walk resumes with its parent's next child.
                stack.pop()
            } else if (file != top.file && file.isDirectory && stack.size < Integer.MAX_VALUE) {
                // Reached for a subdirectory other than the frame's own directory. It is descended
                // into now and emitted later, when its frame returns it. For example, root/a/x.txt
                // yields x.txt, then a, then root.
                stack.push(DirectoryNode(file, this@FileTreeIterator))
            } else {
                return file
            }
        }
    }
}
