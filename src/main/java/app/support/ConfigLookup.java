/*
 * Contract for reading an integer config value by key and for telling whether an override applies.
 */
package app.support;

public interface ConfigLookup {
    Integer lookupInt(String key);

    boolean hasOverride();
}
