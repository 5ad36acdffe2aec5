/*
 * A singleton supplier that returns false on every get.
 */
package app.support;

/** A switch that is off. */
public final class DefaultBoolean implements BooleanSupplier<Boolean> {
    public static final DefaultBoolean instance = new DefaultBoolean();

    /**
     * The private constructor means the shared instance is the only one.
     */
    private DefaultBoolean() {}

    @Override
    public Boolean get() {
        return false;
    }
}
