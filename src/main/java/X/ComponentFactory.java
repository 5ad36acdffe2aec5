/*
 * Supplies one value per kind when invoked. Only kind 1 is known; any other kind is accepted at
 * construction and throws IllegalArgumentException only when invoke runs.
 */
package X;

import kotlin.jvm.functions.Function0;

/** Values the spatial view managers compute on first use. */
public final class ComponentFactory implements Function0<Object> {
    private final int kind;

    public ComponentFactory(int kind) {
        this.kind = kind;
    }

    /** Kind 1: whether FloatingViewManager makes floating views (on by default). */
    @Override
    public Object invoke() {
        if (kind == 1) {
            return Boolean.TRUE;
        }
        throw new IllegalArgumentException("Unknown component value " + kind);
    }
}
