/*
 * An open class whose companion object, INSTANCE, is itself the shared instance.
 */
package app.support

/** The time base of the bandwidth classes: the elapsed-realtime clock, one instance. */
open class ImmediateDispatcher {
    companion object INSTANCE : ImmediateDispatcher()
}
