/*
 * Reacts to the outcome of a library refetch: when the result code is 0 it starts installing the
 * captured item URI through Installer with the refetch install source and default config, and
 * otherwise only logs that the item cannot be installed.
 */
package com.lorletix.libraryapi;

import app.support.RemoteInstallResultPublisher;
import app.support.Logger2;
import app.support.Installer;
import app.support.ConfigDefaults;
import app.support.InstallSource;

import android.os.Bundle;
import android.os.ResultReceiver;

public final class OVRLibrary$8 extends ResultReceiver {
    public final /* synthetic */ Installer val$installer;
    public final /* synthetic */ String val$itemUri;
    public final /* synthetic */ RemoteInstallResultPublisher val$remoteInstallResultPublisher;

    public OVRLibrary$8(RemoteInstallResultPublisher publisher, Installer installer, String str) {
        // A null Handler makes onReceiveResult run directly on whichever thread sends the result.
        super(null);
        this.val$installer = installer;
        this.val$itemUri = str;
        this.val$remoteInstallResultPublisher = publisher;
    }

    @Override
    public final void onReceiveResult(int i, Bundle bundle) {
        if (i == 0) {
            Installer installer = this.val$installer;
            String str = this.val$itemUri;
            Installer.install(InstallSource.LIBRARY_REFETCH, this.val$remoteInstallResultPublisher, installer, ConfigDefaults.DEFAULT, str);
            return;
        }
        Logger2.logFormatted("OVRLibrary", "Failed to refetch library, cannot install %s", this.val$itemUri);
    }
}
