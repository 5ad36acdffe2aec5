/*
 * Client-side Binder proxy that turns each IAppManager call into a transaction on the remote
 * binder. Every method writes the interface token and its arguments into a request parcel, sends
 * it under a fixed transaction code, and on success reads the exception status before the result.
 * If the transaction is not handled, the call goes to the static sDefaultImpl when one is set;
 * otherwise a RemoteException is thrown. Both parcels are recycled in a finally block on every
 * path, including the throwing ones.
 */
package com.meta.libraries.appmanager.aidl;

import app.support.SharedHelpers;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class IAppManager$Stub$Proxy implements IAppManager {
	/**
	 * Fallback shared by every proxy instance. It is consulted only when a transaction returns
	 * false. When it is null, such calls throw RemoteException instead.
	 */
	public static IAppManager sDefaultImpl;
	/**
	 * Binder of the service side, used by every call and returned by asBinder. It must be assigned
	 * before the first call, or the transact calls throw NullPointerException.
	 */
	public IBinder remote;

	/**
	 * Must be the first write of every request, so that an enforceInterface check on the receiving
	 * side finds the IAppManager descriptor.
	 */
	public static void writeInterfaceToken(final Parcel parcel) {
		parcel.writeInterfaceToken(IAppManager.DESCRIPTOR);
	}

	/**
	 * Sends code 4 with the string written before the payload, which is the reverse of the
	 * parameter order, and the receiver must read them in that same order. writeTypedObject with
	 * flags 0 writes a presence marker before the object, so a null payload can be sent.
	 */
	@Override
	public final String cancel(final AssetRequestPayload assetRequestPayload, final String s) throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			obtain.writeString(s);
			obtain.writeTypedObject(assetRequestPayload, 0);
			// A false return means the remote did not handle code 4, and that is the only case
			// that reaches sDefaultImpl.
			if (!this.remote.transact(4, obtain, obtain2, 0)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method cancel is unimplemented.");
				}
				return manager.cancel(assetRequestPayload, s);
			} else {
				// Rethrows any exception the service recorded. It must run before the result is
				// read because the reply starts with that status.
				obtain2.readException();
				return obtain2.readString();
			}
		} finally {
			// Returns both parcels to the pool even when transact or readException throws. Neither
			// parcel may be touched afterwards.
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 14 with the id list. The interface declares no checked exception here, so the outer
	 * catch hands any Throwable, RemoteException included, to sneakyThrow, which rethrows it
	 * unchanged.
	 */
	@Override
	public final String fetchEntitlementsWithIds(final List<String> list) {
		try {
			final Parcel obtain = Parcel.obtain();
			final Parcel obtain2 = Parcel.obtain();
			try {
				writeInterfaceToken(obtain);
				obtain.writeStringList(list);
				// A false result from SharedHelpers.transactBinder leads to the fallback path,
				// just as a false from transact does in cancel.
				if (!SharedHelpers.transactBinder(this.remote, obtain, obtain2, 14)) {
					final IAppManager manager = sDefaultImpl;
					if (manager == null) {
						throw new RemoteException("Method fetchEntitlementsWithIds is unimplemented.");
					}
					return manager.fetchEntitlementsWithIds(list);
				} else {
					obtain2.readException();
					return obtain2.readString();
				}
			} finally {
				obtain2.recycle();
				obtain.recycle();
			}
		} catch (Throwable t) {
			// The outer throw only satisfies the compiler, because sneakyThrow throws before it
			// could return.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Code 30: both ints are written before the argument object. createTypedArrayList rebuilds the
	 * list with PackageInfo.CREATOR and yields null when the service wrote a null list.
	 */
	@Override
	public final List getAllPackageInfo(final PackageInfoArg packageInfoArg, final int n, final int n2) {
		try {
			final Parcel obtain = Parcel.obtain();
			final Parcel obtain2 = Parcel.obtain();
			try {
				writeInterfaceToken(obtain);
				obtain.writeInt(n);
				obtain.writeInt(n2);
				obtain.writeTypedObject(packageInfoArg, 0);
				if (!this.remote.transact(30, obtain, obtain2, 0)) {
					final IAppManager manager = sDefaultImpl;
					if (manager == null) {
						throw new RemoteException("Method getAllPackageInfo is unimplemented.");
					}
					return manager.getAllPackageInfo(packageInfoArg, n, n2);
				} else {
					obtain2.readException();
					return obtain2.createTypedArrayList(PackageInfo.CREATOR);
				}
			} finally {
				obtain2.recycle();
				obtain.recycle();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Code 9 with no arguments. The reply holds an InstallerInfo read through its CREATOR, or null
	 * if the service sent none.
	 */
	@Override
	public final InstallerInfo getInstallerInfo() throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			if (!SharedHelpers.transactBinder(this.remote, obtain, obtain2, 9)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method getInstallerInfo is unimplemented.");
				}
				return manager.getInstallerInfo();
			} else {
				obtain2.readException();
				return obtain2.readTypedObject(InstallerInfo.CREATOR);
			}
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 29. As in cancel, the string is written before the typed argument.
	 */
	@Override
	public final PackageInfo getPackageInfo(final PackageInfoArg packageInfoArg, final String s) throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			obtain.writeString(s);
			obtain.writeTypedObject(packageInfoArg, 0);
			if (!this.remote.transact(29, obtain, obtain2, 0)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method getPackageInfo is unimplemented.");
				}
				return manager.getPackageInfo(packageInfoArg, s);
			} else {
				obtain2.readException();
				return obtain2.readTypedObject(PackageInfo.CREATOR);
			}
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 43, returning an int. Checked failures escape through sneakyThrow, as in
	 * fetchEntitlementsWithIds.
	 */
	@Override
	public final int getPackageInfoByteSize(final PackageInfoArg packageInfoArg) {
		try {
			final Parcel obtain = Parcel.obtain();
			final Parcel obtain2 = Parcel.obtain();
			try {
				writeInterfaceToken(obtain);
				obtain.writeTypedObject(packageInfoArg, 0);
				if (!this.remote.transact(43, obtain, obtain2, 0)) {
					final IAppManager manager = sDefaultImpl;
					if (manager == null) {
						throw new RemoteException("Method getPackageInfoByteSize is unimplemented.");
					}
					return manager.getPackageInfoByteSize(packageInfoArg);
				} else {
					obtain2.readException();
					return obtain2.readInt();
				}
			} finally {
				obtain2.recycle();
				obtain.recycle();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Code 1 with no arguments and a string reply.
	 */
	@Override
	public final String getVersion() throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			if (!SharedHelpers.transactBinder(this.remote, obtain, obtain2, 1)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method getVersion is unimplemented.");
				}
				return manager.getVersion();
			} else {
				obtain2.readException();
				return obtain2.readString();
			}
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 3: writes the string, then the int, then the payload. For example, install(p, "a", 2)
	 * produces the token, "a", 2, then p's presence marker and body.
	 */
	@Override
	public final String install(final AssetRequestPayload assetRequestPayload, final String s, final int n) throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			obtain.writeString(s);
			obtain.writeInt(n);
			obtain.writeTypedObject(assetRequestPayload, 0);
			if (!this.remote.transact(3, obtain, obtain2, 0)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method install is unimplemented.");
				}
				return manager.install(assetRequestPayload, s, n);
			} else {
				obtain2.readException();
				return obtain2.readString();
			}
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 75. writeStrongInterface sends the listener as a binder, and a null listener goes out
	 * as a null binder. The reply is a single boolean read with readBoolean.
	 */
	@Override
	public final boolean registerAppInstallQueueListener(final IAppInstallQueueListener appInstallQueueListener) throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			obtain.writeStrongInterface(appInstallQueueListener);
			if (!SharedHelpers.transactBinder(this.remote, obtain, obtain2, 75)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method registerAppInstallQueueListener is unimplemented.");
				}
				return manager.registerAppInstallQueueListener(appInstallQueueListener);
			} else {
				obtain2.readException();
				return obtain2.readBoolean();
			}
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 68, whose unregister counterpart uses 69.
	 */
	@Override
	public final boolean registerAssetInstallSessionListener(final IAssetInstallSessionListener assetInstallSessionListener) throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			obtain.writeStrongInterface(assetInstallSessionListener);
			if (!SharedHelpers.transactBinder(this.remote, obtain, obtain2, 68)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method registerAssetInstallSessionListener is unimplemented.");
				}
				return manager.registerAssetInstallSessionListener(assetInstallSessionListener);
			} else {
				obtain2.readException();
				return obtain2.readBoolean();
			}
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 44, with the same write-and-read shape as the other register calls.
	 */
	@Override
	public final boolean registerAsyncListener(final IAppManagerListenerOneway appManagerListenerOneway) throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			obtain.writeStrongInterface(appManagerListenerOneway);
			if (!SharedHelpers.transactBinder(this.remote, obtain, obtain2, 44)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method registerAsyncListener is unimplemented.");
				}
				return manager.registerAsyncListener(appManagerListenerOneway);
			} else {
				obtain2.readException();
				return obtain2.readBoolean();
			}
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 7. The string goes first, then the two booleans in parameter order.
	 */
	@Override
	public final String uninstall(final String s, final boolean b, final boolean b2) throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			obtain.writeString(s);
			obtain.writeBoolean(b);
			obtain.writeBoolean(b2);
			if (!SharedHelpers.transactBinder(this.remote, obtain, obtain2, 7)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method uninstall is unimplemented.");
				}
				return manager.uninstall(s, b, b2);
			} else {
				obtain2.readException();
				return obtain2.readString();
			}
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 76, paired with code 75 in registerAppInstallQueueListener.
	 */
	@Override
	public final boolean unregisterAppInstallQueueListener(final IAppInstallQueueListener appInstallQueueListener) throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			obtain.writeStrongInterface(appInstallQueueListener);
			if (!SharedHelpers.transactBinder(this.remote, obtain, obtain2, 76)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method unregisterAppInstallQueueListener is unimplemented.");
				}
				return manager.unregisterAppInstallQueueListener(appInstallQueueListener);
			} else {
				obtain2.readException();
				return obtain2.readBoolean();
			}
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 69, paired with code 68 in registerAssetInstallSessionListener.
	 */
	@Override
	public final boolean unregisterAssetInstallSessionListener(final IAssetInstallSessionListener assetInstallSessionListener) throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			obtain.writeStrongInterface(assetInstallSessionListener);
			if (!SharedHelpers.transactBinder(this.remote, obtain, obtain2, 69)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method unregisterAssetInstallSessionListener is unimplemented.");
				}
				return manager.unregisterAssetInstallSessionListener(assetInstallSessionListener);
			} else {
				obtain2.readException();
				return obtain2.readBoolean();
			}
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 21 with no arguments. Unlike the other unregister calls, it sends no listener.
	 */
	@Override
	public final boolean unregisterListener() throws RemoteException {
		final Parcel obtain = Parcel.obtain();
		final Parcel obtain2 = Parcel.obtain();
		try {
			writeInterfaceToken(obtain);
			if (!SharedHelpers.transactBinder(this.remote, obtain, obtain2, 21)) {
				final IAppManager manager = sDefaultImpl;
				if (manager == null) {
					throw new RemoteException("Method unregisterListener is unimplemented.");
				}
				return manager.unregisterListener();
			} else {
				obtain2.readException();
				return obtain2.readBoolean();
			}
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	/**
	 * Code 46. On success only the exception status is read, since there is no result, and checked
	 * failures escape through sneakyThrow.
	 */
	@Override
	public final void updateLastUsedTimestamp(final String s, final long n) {
		try {
			final Parcel obtain = Parcel.obtain();
			final Parcel obtain2 = Parcel.obtain();
			try {
				writeInterfaceToken(obtain);
				obtain.writeString(s);
				obtain.writeLong(n);
				if (!SharedHelpers.transactBinder(this.remote, obtain, obtain2, 46)) {
					final IAppManager manager = sDefaultImpl;
					if (manager == null) {
						throw new RemoteException("Method updateLastUsedTimestamp is unimplemented.");
					}
					manager.updateLastUsedTimestamp(s, n);
				} else {
					obtain2.readException();
				}
			} finally {
				obtain2.recycle();
				obtain.recycle();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Hands back the wrapped remote binder rather than an object of its own.
	 */
	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	// Rethrows any throwable, including checked ones, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
