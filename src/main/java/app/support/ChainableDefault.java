/*
 * DEFAULT is one shared instance made through the int constructor, and chain returns it unchanged.
 */
package app.support;

public class ChainableDefault {
    public static final ChainableDefault DEFAULT = new ChainableDefault(0).chain();

    public ChainableDefault() {
    }

    public ChainableDefault chain() {
        return this;
    }

    public ChainableDefault(int i) {
    }
}
