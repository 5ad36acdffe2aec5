/*
 * Pairs a file with the build number and resource version it belongs to.
 */
package app.support

import java.io.File

class BuildArtifact(val file: File, val buildNumber: Int, val resourceVersion: Int)
