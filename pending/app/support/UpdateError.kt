/*
 * Runtime exception carrying an optional category; only the message-only constructor sets
 * UNCLASSIFIED.
 */
package app.support

class UpdateError : RuntimeException {
    @JvmField
    var category: ErrorCategory? = null

    constructor(str: String?) : super(str) {
        category = ErrorCategory.UNCLASSIFIED
    }

    constructor(str: String?, i: Int) : super(str)
}
