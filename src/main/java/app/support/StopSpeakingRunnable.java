/*
 * Sends a StopSpeaking request through the synthesizer's service connection; its bundle is empty,
 * so the request names no interaction.
 */
package app.support;

import android.os.Bundle;

/** Asks the assistant service to stop speaking. */
public final class StopSpeakingRunnable implements Runnable {
    public final SpeechSynthesizer synthesizer;

    public StopSpeakingRunnable(SpeechSynthesizer synthesizer) {
        this.synthesizer = synthesizer;
    }

    @Override
    public void run() {
        synthesizer.serviceConnection.send("StopSpeaking", new Bundle());
    }
}
