package app.support

/**
 * Function type taking two arguments, called through operator invoke syntax.
 */
interface Function22<P1, P2, R> : Function<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
