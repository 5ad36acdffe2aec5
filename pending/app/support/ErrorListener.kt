package app.support

/**
 * Marks ExceptionHandler implementations that can be used as an error listener.
 */
interface ErrorListener : ExceptionHandler
