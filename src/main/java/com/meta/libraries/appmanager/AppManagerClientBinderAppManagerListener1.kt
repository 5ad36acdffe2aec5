/*
 * Fans out every IAppManagerListenerOneway callback it receives to the values of
 * AppManagerRegistry.appManagerListeners, calling the same method with the same arguments on each,
 * in the map's iteration order. Map keys are ignored. The registry is read at the time of each
 * call, so a listener added or removed between callbacks affects only later ones. If one listener
 * throws, the rest of that loop is skipped and the exception leaves the callback.
 */
package com.meta.libraries.appmanager

import app.support.AppManagerRegistry
import com.meta.libraries.appmanager.aidl.CloudBackupInfo
import com.meta.libraries.appmanager.aidl.EntitlementFetchResult
import com.meta.libraries.appmanager.aidl.Group
import com.meta.libraries.appmanager.aidl.`IAppManagerListenerOneway$Stub`
import com.meta.libraries.appmanager.aidl.ImageChangedResult
import com.meta.libraries.appmanager.aidl.InstallJobResult
import com.meta.libraries.appmanager.aidl.InstallJobSuspendedEvent
import com.meta.libraries.appmanager.aidl.InstallerInfo
import com.meta.libraries.appmanager.aidl.PackageInfo
import com.meta.libraries.appmanager.aidl.PackageInfoLite
import com.meta.libraries.appmanager.aidl.PackageInstallSession
import com.meta.libraries.appmanager.aidl.Page
import com.meta.libraries.appmanager.aidl.Shortcut
import com.meta.libraries.appmanager.aidl.UserGeneratedLinkInfo
import com.meta.libraries.appmanager.aidl.WorldContentChangedResult

class AppManagerClientBinderAppManagerListener1() : `IAppManagerListenerOneway$Stub`() {
    /**
     * Each listener receives the same imageChangedResult object and appId rather than copies.
     */
    override fun onImageChanged(imageChangedResult: ImageChangedResult, appId: String) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onImageChanged(imageChangedResult, appId)
        }
    }

    /**
     * A listener that extends AppManagerListener does nothing here, since that class makes
     * onPackageInfo a final empty method.
     */
    override fun onPackageInfo(packageInfo: PackageInfo) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onPackageInfo(packageInfo)
        }
    }

    /**
     * Like every parameter here except jobResult, packageInfo and appId are non-null, so a null
     * from the caller fails Kotlin's parameter check before any listener is called.
     */
    override fun onPackageInfoLiteResult(packageInfo: PackageInfoLite, appId: String) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onPackageInfoLiteResult(packageInfo, appId)
        }
    }

    /**
     * Forwarded unchanged; with an empty registry the loop body never runs and the event is lost.
     */
    override fun onPackageInfoLiteReceived(packageInfo: PackageInfoLite) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onPackageInfoLiteReceived(packageInfo)
        }
    }

    /**
     * The reason string is passed after packageInfo, matching the listener method's parameter
     * order.
     */
    override fun onPackageInfoLiteUpdated(packageInfo: PackageInfoLite, reason: String) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onPackageInfoLiteUpdated(packageInfo, reason)
        }
    }

    /**
     * One of the two callbacks AppManagerListener leaves open, so its subclasses can react to
     * fetched entitlements here.
     */
    override fun onEntitlementsFetched(fetchResult: EntitlementFetchResult) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onEntitlementsFetched(fetchResult)
        }
    }

    /**
     * jobResult is nullable and a null is forwarded as is; the job listeners in this package drop
     * null, match the rest by jobId, and call AppManagerRegistry.instance.removeListener while
     * this loop is still running.
     */
    override fun onInstallJobResult(jobResult: InstallJobResult?) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onInstallJobResult(jobResult)
        }
    }

    /**
     * For AppManagerListener subclasses this lands in a final empty body, so suspension events
     * reach only listeners of other types.
     */
    override fun onInstallJobSuspended(event: InstallJobSuspendedEvent) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onInstallJobSuspended(event)
        }
    }

    /**
     * Added and removed sessions arrive as separate calls, so a listener that tracks sessions must
     * handle both.
     */
    override fun onInstallSessionAdded(installSession: PackageInstallSession) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onInstallSessionAdded(installSession)
        }
    }

    override fun onInstallSessionRemoved(installSession: PackageInstallSession) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onInstallSessionRemoved(installSession)
        }
    }

    /**
     * installerInfo goes out as one shared object to all listeners.
     */
    override fun onInstallerInfo(installerInfo: InstallerInfo) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onInstallerInfo(installerInfo)
        }
    }

    /**
     * A no-argument event; each listener is called once per delivery, in registry order.
     */
    override fun onInstallerReady() {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onInstallerReady()
        }
    }

    /**
     * Delivered the same way as onInstallerReady and carries no data.
     */
    override fun onSessionFinished() {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onSessionFinished()
        }
    }

    /**
     * The pages list is the one handed in, not a copy, so every listener sees the same list
     * instance.
     */
    override fun onPagesChanged(pages: List<Page>) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onPagesChanged(pages)
        }
    }

    /**
     * Groups are delivered as one shared list, the same way as onPagesChanged.
     */
    override fun onGroupsChanged(groups: List<Group>) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onGroupsChanged(groups)
        }
    }

    /**
     * Shortcuts are scoped to packageName, which comes before the list as in the listener
     * signature.
     */
    override fun onShortcutsChanged(packageName: String, shortcuts: List<Shortcut>) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onShortcutsChanged(packageName, shortcuts)
        }
    }

    /**
     * One event object is forwarded to each listener in turn.
     */
    override fun onWorldContentChanged(event: WorldContentChangedResult) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onWorldContentChanged(event)
        }
    }

    /**
     * Backup infos are keyed by packageName, passed first, as with onShortcutsChanged.
     */
    override fun onCloudBackupListChanged(packageName: String, infos: List<CloudBackupInfo>) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onCloudBackupListChanged(packageName, infos)
        }
    }

    /**
     * The links list is forwarded unchanged to each listener.
     */
    override fun onUserLinksChanged(links: List<UserGeneratedLinkInfo>) {
        for ((key, value) in AppManagerRegistry.appManagerListeners.entries) {
            val _logger = value
            _logger.onUserLinksChanged(links)
        }
    }
}
