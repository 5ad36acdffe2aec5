/*
 * A class with no state whose Int constructor argument is discarded.
 */
package app.support

class EmptyConfigC() {
    constructor(ignored: Int) : this()
}
