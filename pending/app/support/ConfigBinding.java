/*
 * Pairs a binding configuration with a handler built from that configuration's source and the
 * given provider, with false as the third argument.
 */
package app.support;

public final class ConfigBinding {
    public final BindingConfig config;
    public final BindingHandler handler;

    public ConfigBinding(BindingConfig configuration, BindingProvider provider) {
        this.config = configuration;
        this.handler = BindingHandlers.create(configuration.source, provider, false);
    }
}
