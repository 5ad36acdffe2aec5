/*
 * Abstract base whose only constructor always throws, so neither it nor any subclass can ever be
 * constructed.
 */
package app.support;

public abstract class AbstractHolder<VH extends RecyclerState> {
    public AbstractHolder() {
        throw Errors.createAndThrow();
    }
}
