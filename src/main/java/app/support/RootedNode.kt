/*
 * Abstract TreeNode for a directory file; DirectoryNode extends it.
 */
package app.support

import java.io.File

abstract class RootedNode(rootDir: File) : TreeNode(rootDir)
