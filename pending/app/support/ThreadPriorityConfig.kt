/*
 * Groups a priority kind, a thread priority level and integer priorities keyed by PriorityKey.
 */
package app.support

internal class ThreadPriorityConfig(val kind: ThreadPriorityKind, val threadPriority: ThreadPriorityLevel, val priorities: Map<PriorityKey?, Int>) {

}
