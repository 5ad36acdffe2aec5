package app.support;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ProviderConfigBuilder {
    public final Set<String> identifiers = new LinkedHashSet<>();
    public final ProviderConfig build() {
        return new ProviderConfig(new LinkedHashSet<>(this.identifiers), 0L);
    }
}
