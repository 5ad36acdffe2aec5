/*
 * Callback through which subscribers receive each event as a Bundle.
 */
package com.lorletix.assistant.api;

import android.os.Bundle;
import android.os.IInterface;

public interface IOculusAssistantSubscriber extends IInterface {
    void onEvent(Bundle bundle);
}
