/*
 * A one-method factory from a context of type C to a value of type V.
 */
package X;

/** Makes a view manager for a context. */
public interface ViewManagerProvider<C, V> {
    V create(C context);
}
