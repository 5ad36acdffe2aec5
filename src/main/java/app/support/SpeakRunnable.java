/*
 * Records itself and its listener on the synthesizer, then sends the text as a Speak message over
 * the synthesizer's connection.
 */
package app.support;

import android.os.Bundle;

/** Asks the assistant service to speak a text. */
public final class SpeakRunnable implements Runnable {
    public final SpeechSynthesizer synthesizer;
    public final SpeakListener listener;
    public final String text;

    public SpeakRunnable(SpeechSynthesizer synthesizer, SpeakListener listener, String text) {
        this.synthesizer = synthesizer;
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void run() {
        // Overwritten on every run, so the latest request's listener replaces any earlier one.
        synthesizer.module = listener;
        synthesizer.runnable = this;
        Bundle data = new Bundle();
        data.putString("text", text);
        synthesizer.serviceConnection.send("Speak", data);
    }
}
