/*
 * Receives IAssetInstallSessionListener calls on the binder side: onTransact validates the
 * interface token, answers the version and descriptor queries, and for codes 1 to 3 reads that
 * call's arguments and then checks AppManagerRegistry.assetInstallSessionListeners. An empty
 * registry yields a successful empty reply, so these callbacks are dropped without error.
 */
package com.meta.libraries.appmanager

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.support.AppManagerRegistry
import app.support.SharedHelpers
import com.meta.libraries.appmanager.aidl.IAssetInstallSessionListener

class AppManagerClientBinderAssetInstallSessionListener1() : Binder(), IAssetInstallSessionListener {
    override fun asBinder(): IBinder = this

    init {
        attachInterface(this, IAssetInstallSessionListener.DESCRIPTOR)
    }

    // Any registered listener makes these callbacks fail as not implemented.
    override fun onTransact(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
        val descriptor = IAssetInstallSessionListener.DESCRIPTOR
        // Only 1 through 0xFFFFFF are treated as interface calls; the one other code handled,
        // 0x5F4E5446, gets the descriptor string without a token check.
        if (code in 1..0xFFFFFF) {
            data.enforceInterface(descriptor)
            // The top code of the range replies with no exception and the constant 5; codes 1 to 3
            // never write to the reply.
            if (code == 0xFFFFFF) {
                reply.writeNoException()
                reply.writeInt(5)
                return true
            }
            if (code == 1) {
                // Code 1 carries two ints; they are read to consume the parcel and their values
                // are discarded.
                data.readInt()
                data.readInt()
                val iterator = AppManagerRegistry.assetInstallSessionListeners.entries.iterator()
                if (iterator.hasNext()) {
                    iterator.next()
                    throw SharedHelpers.notImplemented("onAssetInstallStatusChanged")
                }
                return true
            } else if (code == 2) {
                // Code 2 carries an int followed by two longs, also read and discarded.
                data.readInt()
                data.readLong()
                data.readLong()
                val iterator = AppManagerRegistry.assetInstallSessionListeners.entries.iterator()
                if (iterator.hasNext()) {
                    iterator.next()
                    throw SharedHelpers.notImplemented("onAssetDownloadProgressChanged")
                }
                return true
            } else if (code == 3) {
                // Code 3 reads two ints like code 1 and differs only in the callback name given to
                // notImplemented.
                data.readInt()
                data.readInt()
                val iterator = AppManagerRegistry.assetInstallSessionListeners.entries.iterator()
                if (iterator.hasNext()) {
                    iterator.next()
                    throw SharedHelpers.notImplemented("onAssetInstallSessionCompleted")
                }
                return true
            }
        } else if (code == 0x5F4E5446) {
            reply.writeString(descriptor)
            return true
        }
        return super.onTransact(code, data, reply, flags)
    }
}
