/*
 * Holds no state; both constructors build the same empty object, ignoring the Int.
 */
package app.support

class EmptyHolder2 {

    constructor()
    constructor(ignored: Int)
}
