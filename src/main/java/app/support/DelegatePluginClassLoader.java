/*
 * Adds no behavior of its own; the parent is passed straight to PluginClassLoader.
 */
package app.support;

/** The plugin class loader used when the host itself loads classes delegate-last. */
public final class DelegatePluginClassLoader extends PluginClassLoader {
    public DelegatePluginClassLoader(ClassLoader parent) {
        super(parent);
    }
}
