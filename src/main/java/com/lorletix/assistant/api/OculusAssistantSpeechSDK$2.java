/*
 * Turns speaking-state Bundles into React device events for a SpeechSynthesizer's module. SPEAKING
 * emits DictationModule_onStartSpeaking with started set to true. INACTIVE or INTERRUPTED clears
 * the speaking flag and emits DictationModule_onStopSpeaking, then removes the synthesizer's
 * runnable from its pending queue. Any other state is ignored.
 */
package com.lorletix.assistant.api;

import app.support.SpeechSynthesizer;

import android.os.Bundle;

import com.facebook.react.bridge.WritableNativeMap;

public final class OculusAssistantSpeechSDK$2 extends IOculusAssistantSubscriber$Stub {
  public final SpeechSynthesizer sdk;

  public OculusAssistantSpeechSDK$2(final SpeechSynthesizer sdk) {
    this.sdk = sdk;
  }

  public void onEvent(Bundle data) {
    if (data == null) {
      return;
    }
    // With no module there is nowhere to emit, so the event is dropped and the speaking flag stays
    // unchanged.
    if (this.sdk.module == null) {
      return;
    }
    String speakingState = data.getString("speakingState", "");
    switch (speakingState) {
      case "SPEAKING":
        WritableNativeMap eventData = new WritableNativeMap();
        eventData.putBoolean("started", true);
        this.sdk.module.reactInstanceManager.emitDeviceEvent(
            "DictationModule_onStartSpeaking", eventData);
        break;
      case "INACTIVE":
      case "INTERRUPTED":
        this.sdk.speaking.set(false);
        WritableNativeMap stopEventData = new WritableNativeMap();
        // For example, INTERRUPTED sends interrupted set to true, and INACTIVE sends false.
        stopEventData.putBoolean("interrupted", speakingState.equals("INTERRUPTED"));
        this.sdk.module.reactInstanceManager.emitDeviceEvent(
            "DictationModule_onStopSpeaking", stopEventData);
        this.sdk.pendingRunnables.remove(this.sdk.runnable);
        break;
    }
  }
}
