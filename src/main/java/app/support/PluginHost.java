/*
 * Has no members and a private constructor, so only its Class object is usable.
 */
package app.support;

/** A class of the host: its class loader tells how the app's classes are loaded. */
public final class PluginHost {
    private PluginHost() {}
}
