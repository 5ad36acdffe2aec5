/*
 * ReceiverGroup subclass that passes its delegates through and adds nothing of its own.
 */
package app.support

internal class HmpReceiverGroup(delegates: Array<ReceiverDelegate>) : ReceiverGroup(delegates)
