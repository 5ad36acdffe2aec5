/*
 * Stateless class; the Int constructor ignores its argument and delegates to the no-argument one.
 */
package app.support

class EmptyHolderA() {
    constructor(i: Int) : this()
}
