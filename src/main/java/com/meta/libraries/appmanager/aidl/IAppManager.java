/*
 * Declares the operations of the app-manager service reachable over Binder. IAppManager$Stub$Proxy
 * implements them by mapping each one to its own transaction code.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IAppManager extends IInterface {
	/**
	 * Built when the class loads by replacing every '$' with '.'. The resulting dotted name is
	 * what writeInterfaceToken sends first in each request.
	 */
	String DESCRIPTOR = "com$meta$libraries$appmanager$aidl$IAppManager".replace('$', '.');

	String cancel(final AssetRequestPayload payload, final String s) throws RemoteException;

	/**
	 * This method, getAllPackageInfo, getPackageInfoByteSize and updateLastUsedTimestamp declare
	 * no RemoteException, yet the proxy still raises it unchecked through sneakyThrow.
	 */
	String fetchEntitlementsWithIds(final List<String> list);

	/**
	 * Returns a raw List, which the proxy fills with PackageInfo objects.
	 */
	List getAllPackageInfo(final PackageInfoArg packageInfoArg, final int n, final int n2);

	InstallerInfo getInstallerInfo() throws RemoteException;

	PackageInfo getPackageInfo(final PackageInfoArg packageInfoArg, final String s) throws RemoteException;

	int getPackageInfoByteSize(final PackageInfoArg packageInfoArg);

	String getVersion() throws RemoteException;

	String install(final AssetRequestPayload assetRequestPayload, final String s, final int n) throws RemoteException;

	boolean registerAppInstallQueueListener(final IAppInstallQueueListener appInstallQueueListener) throws RemoteException;

	boolean registerAssetInstallSessionListener(final IAssetInstallSessionListener assetInstallSessionListener) throws RemoteException;

	boolean registerAsyncListener(final IAppManagerListenerOneway appManagerListenerOneway) throws RemoteException;

	String uninstall(final String s, final boolean b, final boolean b2) throws RemoteException;

	boolean unregisterAppInstallQueueListener(final IAppInstallQueueListener appInstallQueueListener) throws RemoteException;

	boolean unregisterAssetInstallSessionListener(final IAssetInstallSessionListener assetInstallSessionListener) throws RemoteException;

	boolean unregisterListener() throws RemoteException;

	void updateLastUsedTimestamp(final String s, final long n);
}
