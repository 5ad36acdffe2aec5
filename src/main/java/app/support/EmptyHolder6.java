/*
 * Empty holder whose DEFAULT is one shared instance made through the int constructor.
 */
package app.support;

public final class EmptyHolder6 {
    public static final EmptyHolder6 DEFAULT = new EmptyHolder6(0);

    public EmptyHolder6() {
    }

    public EmptyHolder6(int i) {
    }
}
