/*
 * Wraps SpeechRecognizer.destroy in a Runnable so the release can be posted to whichever thread or
 * handler the caller picks.
 */
package app.support;

import android.speech.SpeechRecognizer;

/** Releases a system recognizer. */
public final class DestroyRecognizerRunnable implements Runnable {
    public final SpeechRecognizer recognizer;

    public DestroyRecognizerRunnable(SpeechRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void run() {
        recognizer.destroy();
    }
}
