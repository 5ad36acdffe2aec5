/*
 * Memberless marker typed by the value a needle test expects.
 */
package app.support;

public interface NeedleKind<M> {
}
