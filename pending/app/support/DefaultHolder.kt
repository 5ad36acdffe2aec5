/*
 * This class cannot be instantiated directly and exposes one shared DefaultValue through its
 * companion object.
 */
package app.support

public abstract class DefaultHolder {
    public companion object {
        public val DEFAULT: DefaultValue = DefaultValue()
    }
}
