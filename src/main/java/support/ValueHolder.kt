package support

/** A mutable reference handed to code that must see later changes of the value. */
class ValueHolder<T>(var value: T?)
