/*
 * Stateless class that can be constructed with no arguments or with a single Int.
 */
package app.support

class Placeholder2 {
    @Suppress("UNUSED_PARAMETER")
    constructor(ego: Int)

    constructor()
}
