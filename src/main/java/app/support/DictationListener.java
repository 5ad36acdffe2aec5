/*
 * Holds only the DictationManager that started the dictation; callbacks reach its handler and
 * module through this field.
 */
package app.support;

/** Receives a dictation's events on its manager's handler. */
public final class DictationListener {
    public final DictationManager module;

    public DictationListener(DictationManager module) {
        this.module = module;
    }
}
