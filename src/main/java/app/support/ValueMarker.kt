/*
 * A companion holding two shared singletons: ZeroHolder.ZERO and one ValueMarkerImpl instance.
 */
package app.support

interface ValueMarker {
    companion object {
        val ZERO_HOLDER = ZeroHolder.ZERO
        val MARKER: ValueMarker = ValueMarkerImpl()
    }
}
