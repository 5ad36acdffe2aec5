/*
 * Holds no state; the Int constructor ignores its argument and delegates to the empty primary
 * constructor.
 */
package app.support

class ClockSource() {
    constructor(@Suppress("UNUSED_PARAMETER") mode: Int) : this()
}
