/*
 * Wraps a LogSink as a read-only delegate property and adds no behaviour of its own.
 */
package app.support

class Holder(val delegate: LogSink) {}
