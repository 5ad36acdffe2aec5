/*
 * Interface whose EMPTY constant is an EmptyHolderImpl created when the interface initializes.
 */
package app.support;

public interface EmptyHolder8 {
    EmptyHolder8 EMPTY = new EmptyHolderImpl();
}
