package app.support

/**
 * Marks ErrorHandler implementations that can be used as an error listener.
 */
interface ErrorListener : ErrorHandler
