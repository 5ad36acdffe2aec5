/*
 * Memberless implementation of EmptyHolder8 that backs its EMPTY constant.
 */
package app.support;

public final class EmptyHolderImpl implements EmptyHolder8 {
}
