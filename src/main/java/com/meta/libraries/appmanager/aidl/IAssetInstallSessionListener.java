/*
 * Listener type passed to the asset install session register and unregister calls; it adds only
 * its descriptor to IInterface.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.IInterface;

public interface IAssetInstallSessionListener extends IInterface
{
    String DESCRIPTOR = "com$meta$libraries$appmanager$aidl$IAssetInstallSessionListener".replace('$', '.');//com.meta.libraries.appmanager.aidl.IAssetInstallSessionListener
}
