package app.support

/** A failed library request. */
class LibraryException(message: String) : Exception(message)
