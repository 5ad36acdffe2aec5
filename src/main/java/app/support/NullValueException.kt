/*
 * A NullPointerException subtype; only the String constructor passes a message to its parent.
 */
package app.support

class NullValueException : NullPointerException {

    constructor()
    constructor(ignored: Int)
    constructor(message: String) : super(message)
}
