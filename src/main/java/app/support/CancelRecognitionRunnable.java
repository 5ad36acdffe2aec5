/*
 * Reads the session's recognizer when it runs rather than when it is built, so it cancels
 * whichever recognizer is current at that moment and does nothing when there is none.
 */
package app.support;

import android.speech.SpeechRecognizer;

/** Cancels the system recognizer's current recognition. */
public final class CancelRecognitionRunnable implements Runnable {
    public final RecognitionSession session;

    public CancelRecognitionRunnable(RecognitionSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        SpeechRecognizer recognizer = session.recognizer;
        if (recognizer != null) {
            recognizer.cancel();
        }
    }
}
