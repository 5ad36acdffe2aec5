/*
 * Function type taking three arguments, called through operator invoke syntax.
 */
package app.support

interface TernaryCallback<P1, P2, P3, R> : Function<R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
