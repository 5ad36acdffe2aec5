/*
 * Unchecked exception that carries a message and an optional underlying cause.
 */
package app.support

class BridgeException : RuntimeException {

    constructor(message: String?, throwable: Throwable?) : super(message, throwable)
}
