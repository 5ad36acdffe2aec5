/*
 * Exposes ARTRenderableViewManager as the ARTShape module; both constructors call super(0) and
 * ignore any argument.
 */
package com.facebook.catalyst.views.art;

import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "ARTShape")
public class ARTShapeViewManager extends ARTRenderableViewManager {
    public ARTShapeViewManager() {
        super(0);
    }

    public ARTShapeViewManager(int i) {
        super(0);
    }
}
