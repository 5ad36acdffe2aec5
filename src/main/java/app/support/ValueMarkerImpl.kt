/*
 * An empty implementation of ValueMarker; ValueMarker.MARKER holds an instance of it.
 */
package app.support

class ValueMarkerImpl : ValueMarker
