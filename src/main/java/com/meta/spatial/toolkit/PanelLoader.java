/*
 * Panel loader that relies entirely on BaseLoader, which it builds with 0.
 */
package com.meta.spatial.toolkit;

import com.meta.spatial.toolkit.inflate.BaseLoader;

public final class PanelLoader extends BaseLoader {
    public PanelLoader() {
        super(0);
    }
}
