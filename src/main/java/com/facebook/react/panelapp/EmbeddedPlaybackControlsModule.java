/*
 * Exposes minimize, expand and close to JavaScript for an embedded playback session. Each call
 * reads the "sessionId" extra from the hosting activity's intent and launches a SessionAction
 * carrying an action code on a coroutine scope owned by the module. invalidate cancels that scope,
 * which stops work still running when the module is torn down.
 */
package com.facebook.react.panelapp;

import kotlinx.coroutines.CoroutineScope;
import com.facebook.react.bridge.ReactContext;
import app.support.AppDispatchers;
import X.CoroutineScopes;
import X.JobHolder;
import app.support.ContextUtils;
import X.CoroutineContexts;
import X.ExceptionHandlerElement;
import X.SessionLauncher;
import X.Dispatcher;
import X.DefaultDispatcher;
import X.DispatcherHolder;
import X.SessionAction;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import kotlinx.coroutines.CoroutineExceptionHandler;

@ReactModule(name = "EmbeddedPlaybackControlsModule")
public final class EmbeddedPlaybackControlsModule extends ReactContextBaseJavaModule implements TurboModule {
    /**
     * Set only by the single-argument constructor.
     */
    public CoroutineScope coroutineScope;

    public EmbeddedPlaybackControlsModule(ReactContext reactContext, int i) {
        super(reactContext);
    }

    public EmbeddedPlaybackControlsModule(ReactContext reactContext) {
        super(reactContext);
        Dispatcher defaultDispatcher = DefaultDispatcher.INSTANCE;
        // Combines a new job, the app's current dispatcher and an exception handler, so a failing
        // action is passed to that handler instead of being thrown to the caller.
        this.coroutineScope = CoroutineScopes.create(CoroutineContexts.create(new JobHolder(null), ((DispatcherHolder) AppDispatchers.current).dispatcher).plus(new ExceptionHandlerElement(CoroutineExceptionHandler.Key)));
    }

    @Override
    public final String getName() {
        return "EmbeddedPlaybackControlsModule";
    }

    @Override
    public final void invalidate() {
        // Cancelling the job cancels every action launched on this scope.
        CoroutineScopes.cancel(this.coroutineScope);
    }

    @ReactMethod
    public final void minimize() {
        Intent intent;
        Activity activity = ContextUtils.getActivity(this);
        // Does nothing when there is no activity, no intent or no sessionId extra.
        if (activity != null && (intent = activity.getIntent()) != null) {
            String stringExtra = intent.getStringExtra("sessionId");
            if (stringExtra != null) {
                // Code 3 selects minimize; expand and close differ only in passing 2 and 1.
                SessionLauncher.launch(new SessionAction(this, stringExtra, null, 3), this.coroutineScope);
            }
        }
    }

    @ReactMethod
    public final void expand() {
        Intent intent;
        Activity activity = ContextUtils.getActivity(this);
        if (activity != null && (intent = activity.getIntent()) != null) {
            String stringExtra = intent.getStringExtra("sessionId");
            if (stringExtra != null) {
                // Code 2, otherwise the same as minimize.
                SessionLauncher.launch(new SessionAction(this, stringExtra, null, 2), this.coroutineScope);
            }
        }
    }

    @ReactMethod
    public final void close() {
        Intent intent;
        Activity activity = ContextUtils.getActivity(this);
        if (activity != null && (intent = activity.getIntent()) != null) {
            String stringExtra = intent.getStringExtra("sessionId");
            if (stringExtra != null) {
                // Code 1, otherwise the same as minimize.
                SessionLauncher.launch(new SessionAction(this, stringExtra, null, 1), this.coroutineScope);
            }
        }
    }
}
