/*
 * Receives IAppInstallQueueListener calls on the binder side: onTransact checks the caller's
 * interface token, answers the version and descriptor queries itself, and for code 1 unpacks a
 * list of InstallQueueItem before it consults AppManagerRegistry.installQueueListeners. With no
 * listener registered, the call returns success with an empty reply; otherwise it throws.
 */
package com.meta.libraries.appmanager

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.support.AppManagerRegistry
import app.support.ArrayListCopier
import app.support.QueueEntry
import app.support.SharedHelpers
import com.meta.libraries.appmanager.aidl.IAppInstallQueueListener
import com.meta.libraries.appmanager.aidl.InstallQueueItem

class AppManagerClientBinderAppInstallQueueListener1() : Binder(), IAppInstallQueueListener {
    override fun asBinder(): IBinder = this

    init {
        // Registering this object under the descriptor lets queryLocalInterface return this
        // instance to callers in the same process instead of a proxy.
        attachInterface(this, IAppInstallQueueListener.DESCRIPTOR)
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
        val descriptor = IAppInstallQueueListener.DESCRIPTOR
        if (code in 1..0xFFFFFF) {
            // enforceInterface rejects a parcel written for another descriptor before any argument
            // is read.
            data.enforceInterface(descriptor)
            if (code == 0xFFFFFF) {
                reply.writeNoException()
                reply.writeInt(5)
                return true
            }
            if (code == 1) {
                val items = data.createTypedArrayList(InstallQueueItem.CREATOR)!!
                val iterator = AppManagerRegistry.installQueueListeners.entries.iterator()
                // Any registered listener makes this callback fail as not implemented.
                if (iterator.hasNext()) {
                    iterator.next()
                    val entries = ArrayListCopier.newSizedList(items)
                    for (item in items) {
                        // The !! turns a null packageName or installState in any item into a
                        // NullPointerException before the registry's answer is reached.
                        val packageName = item.packageName!!
                        val installState = item.installState!!
                        entries.add(QueueEntry(packageName, installState))
                    }
                    throw SharedHelpers.notImplemented("onInstallQueueChanged")
                }
                // With an empty registry the items are read and dropped, and true tells the binder
                // the code was handled.
                return true
            }
        } else if (code == 0x5F4E5446) {
            reply.writeString(descriptor)
            return true
        }
        // Codes not matched above, including 2 up to 0xFFFFFE, fall through to Binder's default
        // handling.
        return super.onTransact(code, data, reply, flags)
    }
}
