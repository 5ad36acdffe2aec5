package app.support

/** A function of no argument. */
interface Callback0 : () -> Any?
