/*
 * Exception subclass created either empty or wrapping a cause, with no message of its own.
 */
package app.support

class UpdateException : Exception {
    constructor()

    constructor(e: Throwable?) : super(e)
}
