/*
 * Fallback lookup that ignores both the key and its store, answers every lookup with
 * ConfigDefaults.DEFAULT_LOOKUP_RESULT, and reports no override.
 */
package app.support;

public final class DefaultConfigLookup implements ConfigLookup {
    public final ConfigStore2 config;

    public DefaultConfigLookup(final ConfigStore2 config) {
        this.config = config;
    }

    @Override
    public final Integer lookupInt(String key) {
        return ConfigDefaults.DEFAULT_LOOKUP_RESULT;
    }

    @Override
    public final boolean hasOverride() {
        return false;
    }
}
