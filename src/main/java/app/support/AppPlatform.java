/*
 * Lists the six platform values that App stores in appPlatform.
 */
package app.support;

@Deprecated
public enum AppPlatform {
    NONE,
    ANDROID_2D,
    OCULUS_TV,
    PWA,
    PWA_OCULUS_TV,
    PANEL_APP
}
