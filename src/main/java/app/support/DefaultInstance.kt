/*
 * Class whose companion object holds one shared DEFAULT instance.
 */
package app.support

public class DefaultInstance {
    public companion object {
        public val DEFAULT: DefaultInstance = DefaultInstance()
    }
}
