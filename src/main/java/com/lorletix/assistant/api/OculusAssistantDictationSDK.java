/*
 * Relays dictation events from the assistant service either to a DictationListener or to static
 * native callbacks. Five subscriber stubs, each wrapped in a DictationMessageHandler, handle
 * partial results, final results, state, mic volume and errors. All of them drop events unless a
 * listener is set or native callbacks are on. Listener events are posted to
 * listener.module.handler rather than run inline. A LISTENING state adopts the incoming
 * interaction id and arms an 8-second timeout. An idle or inactive state, or an error, calls
 * reset, which detaches the handlers and clears the session fields. runWhenBound runs work at once
 * when connected, or binds once and queues the work.
 */
package com.lorletix.assistant.api;

import app.support.AndroidCompatUtil;
import app.support.ContextUtils;
import app.support.DictationBindingConnection;
import app.support.DictationListener;
import app.support.DictationMessageHandler;
import app.support.DictationServiceConnection;
import app.support.DictationSession;
import app.support.DictationTimeoutTask;
import app.support.ErrorRunnable;
import app.support.FinalTranscriptionRunnable;
import app.support.MicLevelRunnable;
import app.support.PartialTranscriptionRunnable;
import app.support.PendingRunnables;
import app.support.StartRunnable;
import app.support.StopRunnable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class OculusAssistantDictationSDK {
  public final Context context;
  /**
   * When this is null and useNativeCallbacks is false, every handler ignores incoming events.
   */
  public DictationListener listener;
  /**
   * When true, native callbacks are used and the listener is bypassed, even if one is set.
   */
  public boolean useNativeCallbacks = false;
  /**
   * Events pass only when their id equals this value. Before LISTENING sets an id, only events
   * with a missing or empty interactionId get through, because getString defaults to "".
   */
  public String interactionId = "";
  public DictationSession session = new DictationSession();
  public final DictationMessageHandler partialResponseMessage;
  public final DictationMessageHandler finalResponseMessage;
  public final DictationMessageHandler stateMessage;
  public final DictationMessageHandler micVolumeMessage;
  public final DictationMessageHandler errorMessage;
  public final PendingRunnables pendingRunnables = new PendingRunnables();
  /**
   * Guarantees bindService is called at most once per instance; reset does not clear it.
   */
  public final AtomicBoolean bindingStarted = new AtomicBoolean();
  public final DictationServiceConnection serviceConnection = new DictationBindingConnection(this);
  /**
   * Cancelled by any partial or final result, replaced by startTimeout and cleared by reset.
   */
  public TimerTask timeoutTask;
  /**
   * Created on the first startTimeout and reused after that.
   */
  public Timer timer;

  /**
   * Native counterparts of the listener callbacks, used when useNativeCallbacks is true; each
   * takes the interaction id first.
   */
  public static native void nativeOnClientError(String interactionId, String errorMessage);

  public static native void nativeOnError(String interactionId, String errorType, String errorMessage);

  public static native void nativeOnFinalTranscription(String interactionId, String transcription);

  public static native void nativeOnMicAudioLevel(String interactionId, int level);

  public static native void nativeOnPartialTranscription(String interactionId, String transcription);

  public static native void nativeOnStart(String interactionId);

  public static native void nativeOnStopped(String interactionId);

  public OculusAssistantDictationSDK(Context context) {
    // Forwards transcriptionResponse text for the current interaction as a partial result.
    this.partialResponseMessage =
        new DictationMessageHandler(
            new IOculusAssistantSubscriber$Stub() {
              @Override
              public final void onEvent(Bundle data) {
                if (data == null) {
                  return;
                }
                if (OculusAssistantDictationSDK.this.listener != null
                    || OculusAssistantDictationSDK.this.useNativeCallbacks) {
                  String interactionId = data.getString("interactionId", "");
                  if (!OculusAssistantDictationSDK.this.interactionId.equals(interactionId)) {
                    return;
                  }
                  String message = data.getString("transcriptionResponse", "");
                  if (OculusAssistantDictationSDK.this.useNativeCallbacks) {
                    OculusAssistantDictationSDK.nativeOnPartialTranscription(
                        interactionId, message);
                  } else {
                    DictationListener listener = OculusAssistantDictationSDK.this.listener;
                    listener.module.handler.post(
                        new PartialTranscriptionRunnable(listener, message, interactionId));
                  }
                  // A result cancels the timeout without re-arming it, so after the first result
                  // no timeout is pending until the next LISTENING.
                  if (OculusAssistantDictationSDK.this.timeoutTask != null) {
                    OculusAssistantDictationSDK.this.timeoutTask.cancel();
                  }
                }
              }
            },
            "DictationPartialResponseMessage");
    // Same filtering as the partial handler. It does not end the session; that happens through the
    // state or error handlers.
    this.finalResponseMessage =
        new DictationMessageHandler(
            new IOculusAssistantSubscriber$Stub() {
              @Override
              public final void onEvent(Bundle data) {
                if (data == null) {
                  return;
                }
                if (OculusAssistantDictationSDK.this.listener != null
                    || OculusAssistantDictationSDK.this.useNativeCallbacks) {
                  String interactionId = data.getString("interactionId", "");
                  if (!OculusAssistantDictationSDK.this.interactionId.equals(interactionId)) {
                    return;
                  }
                  String message = data.getString("transcriptionResponse", "");
                  if (OculusAssistantDictationSDK.this.useNativeCallbacks) {
                    OculusAssistantDictationSDK.nativeOnFinalTranscription(interactionId, message);
                  } else {
                    DictationListener listener = OculusAssistantDictationSDK.this.listener;
                    listener.module.handler.post(
                        new FinalTranscriptionRunnable(listener, message, interactionId));
                  }
                  if (OculusAssistantDictationSDK.this.timeoutTask != null) {
                    OculusAssistantDictationSDK.this.timeoutTask.cancel();
                  }
                }
              }
            },
            "DictationFinalResponseMessage");
    this.stateMessage =
        new DictationMessageHandler(
            new IOculusAssistantSubscriber$Stub() {
              @Override
              public final void onEvent(Bundle data) {
                if (data == null) {
                  return;
                }
                if (OculusAssistantDictationSDK.this.listener != null
                    || OculusAssistantDictationSDK.this.useNativeCallbacks) {
                  String interactionId = data.getString("interactionId", "");
                  // Upper-casing makes the state match case-insensitively; for example "idle" is
                  // treated as IDLE.
                  String state = data.getString("transcriptionState", "").toUpperCase();
                  switch (state) {
                    case "INACTIVE":
                    case "IDLE":
                      // Stop is reported only for the interaction currently being tracked; a stale
                      // id is ignored.
                      if (!OculusAssistantDictationSDK.this.interactionId.equals(interactionId)) {
                        return;
                      }
                      if (OculusAssistantDictationSDK.this.useNativeCallbacks) {
                        OculusAssistantDictationSDK.nativeOnStopped(interactionId);
                      } else {
                        DictationListener listener = OculusAssistantDictationSDK.this.listener;
                        listener.module.handler.post(new StopRunnable(listener, interactionId));
                      }
                      // Runs after the stop notification, so the callback still receives the id
                      // before it is cleared.
                      OculusAssistantDictationSDK.reset(OculusAssistantDictationSDK.this);
                      return;
                    case "LISTENING":
                      // The id is adopted without comparison, so a LISTENING event starts tracking
                      // a new interaction and later events are filtered against it.
                      OculusAssistantDictationSDK.this.interactionId = interactionId;
                      if (OculusAssistantDictationSDK.this.useNativeCallbacks) {
                        OculusAssistantDictationSDK.nativeOnStart(interactionId);
                      } else {
                        DictationListener listener = OculusAssistantDictationSDK.this.listener;
                        listener.module.handler.post(new StartRunnable(listener, interactionId));
                      }
                      OculusAssistantDictationSDK.startTimeout(OculusAssistantDictationSDK.this);
                      return;
                    // States other than INACTIVE, IDLE and LISTENING are ignored.
                    default:
                      return;
                  }
                }
              }
            },
            "DictationStateMessage");
    this.micVolumeMessage =
        new DictationMessageHandler(
            new IOculusAssistantSubscriber$Stub() {
              // Starts at 0 and is kept per handler; reset does not clear it, so a new interaction
              // that opens at the previous level reports nothing until the level changes.
              public int lastMicVolume = 0;

              @Override
              public final void onEvent(Bundle data) {
                if (data == null) {
                  return;
                }
                if (OculusAssistantDictationSDK.this.listener != null
                    || OculusAssistantDictationSDK.this.useNativeCallbacks) {
                  String interactionId = data.getString("interactionId", "");
                  if (!OculusAssistantDictationSDK.this.interactionId.equals(interactionId)) {
                    return;
                  }
                  // A missing micVolume defaults to the last value and so produces no event. For
                  // example, a sequence of 0, 5, 5, 3 reports 5 and then 3.
                  int updatedMicVolume = data.getInt("micVolume", this.lastMicVolume);
                  if (updatedMicVolume != this.lastMicVolume) {
                    if (OculusAssistantDictationSDK.this.useNativeCallbacks) {
                      OculusAssistantDictationSDK.nativeOnMicAudioLevel(
                          interactionId, updatedMicVolume);
                    } else {
                      DictationListener listener = OculusAssistantDictationSDK.this.listener;
                      listener.module.handler.post(
                          new MicLevelRunnable(listener, interactionId, updatedMicVolume));
                    }
                    this.lastMicVolume = updatedMicVolume;
                  }
                }
              }
            },
            "DictationMicVolumeMessage");
    this.errorMessage =
        new DictationMessageHandler(
            new IOculusAssistantSubscriber$Stub() {
              @Override
              public final void onEvent(Bundle data) {
                if (data == null) {
                  return;
                }
                if (OculusAssistantDictationSDK.this.listener != null
                    || OculusAssistantDictationSDK.this.useNativeCallbacks) {
                  String interactionId = data.getString("interactionId", "");
                  if (!OculusAssistantDictationSDK.this.interactionId.equals(interactionId)) {
                    return;
                  }
                  // A missing errorType is reported as "UNKNOWN", and a missing message as "".
                  String errorType = data.getString("errorType", "UNKNOWN");
                  String errorMessage = data.getString("errorMessage", "");
                  if (OculusAssistantDictationSDK.this.useNativeCallbacks) {
                    OculusAssistantDictationSDK.nativeOnError(
                        interactionId, errorType, errorMessage);
                  } else {
                    DictationListener listener = OculusAssistantDictationSDK.this.listener;
                    listener.module.handler.post(
                        new ErrorRunnable(listener, errorMessage, interactionId, errorType));
                  }
                  // An error ends the session the same way a stop does.
                  OculusAssistantDictationSDK.reset(OculusAssistantDictationSDK.this);
                }
              }
            },
            "DictationErrorMessage");
    // The handlers above capture this SDK instance, not the context, so assigning the context last
    // is harmless.
    this.context = context;
  }

  /**
   * Cancels the timeout before detaching the handlers, so no timeout remains scheduled after
   * reset. It does not unbind, clear bindingStarted or touch pendingRunnables.
   */
  public static void reset(OculusAssistantDictationSDK sdk) {
    if (sdk.timeoutTask != null) {
      sdk.timeoutTask.cancel();
      sdk.timeoutTask = null;
    }
    sdk.serviceConnection.removeHandler(sdk.partialResponseMessage);
    sdk.serviceConnection.removeHandler(sdk.finalResponseMessage);
    sdk.serviceConnection.removeHandler(sdk.stateMessage);
    sdk.serviceConnection.removeHandler(sdk.micVolumeMessage);
    sdk.serviceConnection.removeHandler(sdk.errorMessage);
    sdk.listener = null;
    sdk.useNativeCallbacks = false;
    sdk.interactionId = "";
  }

  /**
   * At most one timeout is pending, because any earlier task is cancelled before a new
   * DictationTimeoutTask is scheduled 8000 ms out on the shared Timer.
   */
  public static void startTimeout(OculusAssistantDictationSDK sdk) {
    if (sdk.timer == null) {
      sdk.timer = new Timer();
    }
    if (sdk.timeoutTask != null) {
      sdk.timeoutTask.cancel();
    }
    sdk.timeoutTask = new DictationTimeoutTask(sdk);
    sdk.timer.schedule(sdk.timeoutTask, 8000L);
  }

  // Runs the task now if the service is bound, otherwise binds once and queues it.
  public static void runWhenBound(OculusAssistantDictationSDK sdk, Runnable runnable) {
    // The connected flag on pendingRunnables decides whether to run the work now or queue it.
    PendingRunnables pending = sdk.pendingRunnables;
    if (pending.connected.get()) {
      runnable.run();
      return;
    }
    // getAndSet lets only the first caller start the bind; later callers only queue.
    if (!sdk.bindingStarted.getAndSet(true)) {
      Context context = sdk.context;
      DictationServiceConnection connection = sdk.serviceConnection;
      Intent intent = AndroidCompatUtil.newIntent();
      ContextUtils.setComponent(
          intent, "com.lorletix.assistant", "com.lorletix.assistant.service.AssistantService");
      intent.setAction("com.lorletix.assistant.ENTRY_SERVICE");
      // 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not running.
      context.bindService(intent, connection, 1);
    }
    // The runnable is queued both when this call started the bind and when a bind was already
    // under way.
    pending.add(runnable);
  }
}
