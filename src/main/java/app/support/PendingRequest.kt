package app.support

/** A request waiting for its reply: called with the reply's value and error. */
interface PendingRequest : (Any?, Any?) -> Any?
