/*
 * Generic holder with no state; the Int constructor ignores its argument.
 */
package app.support

class TypeHolder<T>() {

    constructor(marker: Int) : this()
}
