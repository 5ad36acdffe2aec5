/*
 * Empty class whose Int constructor ignores the value and delegates.
 */
package app.support

class EmptyHolderC() {
    constructor(i: Int) : this()
}
