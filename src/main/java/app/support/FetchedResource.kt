/*
 * Result type holding a single file, used as a fetch task's output.
 */
package app.support

import java.io.File

class FetchedResource(val file: File)
