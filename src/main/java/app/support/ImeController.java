/*
 * Abstract hook for showing the soft keyboard; ViewImeController supplies the view-based version.
 */
package app.support;

public abstract class ImeController {
    public abstract void showIme();
}
