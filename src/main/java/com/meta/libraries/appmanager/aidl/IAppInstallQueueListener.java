/*
 * Declares only this listener's binder descriptor name; it adds no methods beyond IInterface.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.IInterface;

/** Listener of the app manager's install queue; registered and unregistered only. */
public interface IAppInstallQueueListener extends IInterface {
    String DESCRIPTOR = "com.meta.libraries.appmanager.aidl.IAppInstallQueueListener";
}
