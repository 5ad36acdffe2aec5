/*
 * Single-argument function type, with static helpers for calling functions taken from an iterator
 * or read as predicates.
 */
package app.support

interface Function1<P1, R> : app.support.Function2<R> {
    operator fun invoke(obj: P1): R

    companion object {
        /**
         * Advances the iterator and calls the function it returns with obj, dropping the result.
         * An element that is not a Function1 fails the cast.
         */
        @JvmStatic
        fun invokeNext(obj: Any?, iterator: Iterator<*>) {
            (iterator.next() as Function1<Any?, *>).invoke(obj)
        }

        /**
         * Calls f and casts its result to Boolean, so a null or non-Boolean result throws.
         */
        @JvmStatic
        fun invokeAsBoolean(obj: Any?, f: Function1<Any?, *>): Boolean {
            return f.invoke(obj) as Boolean
        }
    }
}
