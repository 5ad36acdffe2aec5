/*
 * Abstract query for whether the status bar uses light appearance.
 */
package app.support;

public abstract class LightBarAppearance {
    public abstract boolean isLightStatusBar();
}
