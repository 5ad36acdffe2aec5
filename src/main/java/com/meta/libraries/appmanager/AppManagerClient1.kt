/*
 * Implements IAppManager with no service behind it: queries return null, mutating calls do
 * nothing, and every register and unregister reports failure. getPackageInfoByteSize is the one
 * method that returns a fixed non-empty value.
 */
package com.meta.libraries.appmanager

import android.os.IBinder
import com.meta.libraries.appmanager.aidl.AssetRequestPayload
import com.meta.libraries.appmanager.aidl.IAppInstallQueueListener
import com.meta.libraries.appmanager.aidl.IAppManager
import com.meta.libraries.appmanager.aidl.IAppManagerListenerOneway
import com.meta.libraries.appmanager.aidl.IAssetInstallSessionListener
import com.meta.libraries.appmanager.aidl.InstallerInfo
import com.meta.libraries.appmanager.aidl.PackageInfo
import com.meta.libraries.appmanager.aidl.PackageInfoArg

// No-op IAppManager: every call returns an empty result.
class AppManagerClient1 : IAppManager {

    /**
     * With no binder behind it, this object cannot be sent across a process boundary.
     */
    override fun asBinder(): IBinder? = null

    override fun getVersion(): String? = null

    override fun getPackageInfo(packageInfoArg: PackageInfoArg?, appId: String?): PackageInfo? = null

    override fun getAllPackageInfo(packageInfoArg: PackageInfoArg?, offset: Int, limit: Int): List<PackageInfo>? = null

    /**
     * Fixed at 5 * 1024 = 5120 whatever packageInfoArg holds, including null.
     */
    override fun getPackageInfoByteSize(packageInfoArg: PackageInfoArg?): Int = 5 * 1024

    override fun getInstallerInfo(): InstallerInfo? = null

    /**
     * The timestamp is ignored, so no last-used state is recorded.
     */
    override fun updateLastUsedTimestamp(appId: String?, timestamp: Long) = Unit

    override fun cancel(requestPayload: AssetRequestPayload?, appId: String?): String? = null

    override fun install(requestPayload: AssetRequestPayload?, appId: String?, flags: Int): String? = null

    override fun uninstall(appId: String?, deleteData: Boolean, keepBackupData: Boolean): String? = null

    override fun fetchEntitlementsWithIds(ephemeralAppIds: List<String>?): String? = null

    /**
     * Returning false for every listener means callbacks such as onInstallJobResult never arrive
     * through this client.
     */
    override fun registerAsyncListener(listener: IAppManagerListenerOneway?): Boolean = false

    override fun registerAppInstallQueueListener(listener: IAppInstallQueueListener?): Boolean = false
    override fun unregisterAppInstallQueueListener(listener: IAppInstallQueueListener?): Boolean = false

    override fun registerAssetInstallSessionListener(listener: IAssetInstallSessionListener?): Boolean = false
    override fun unregisterAssetInstallSessionListener(listener: IAssetInstallSessionListener?): Boolean = false

    /**
     * Also false, consistent with nothing ever having been registered.
     */
    override fun unregisterListener(): Boolean = false
}
