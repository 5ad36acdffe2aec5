/*
 * Holds a nullable VideoDataSource and PlayerController that callers set and read; both start as
 * null.
 */
package app.support

class PlayerFields {
    var player: VideoDataSource? = null
    var controller: PlayerController? = null
}
