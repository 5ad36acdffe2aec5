/*
 * A base listener with empty bodies for every IAppManagerListenerOneway callback. All except
 * onEntitlementsFetched and onInstallJobResult are final, so subclasses can react only to those
 * two and every other event is dropped for them. As an open Stub subclass, an instance can be
 * passed wherever an IAppManagerListenerOneway is expected.
 */
package com.meta.libraries.appmanager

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

/**
 * Parameters are nullable here, unlike in AppManagerClientBinderAppManagerListener1, so these
 * overrides accept null arguments without a parameter check.
 */
open class AppManagerListener : `IAppManagerListenerOneway$Stub`() {

    /**
     * Final, so a subclass cannot observe package info even when the registry forwards it.
     */
    final override fun onPackageInfo(packageInfo: PackageInfo?) {}

    final override fun onPackageInfoLiteResult(packageInfo: PackageInfoLite?, appId: String?) {}

    final override fun onImageChanged(imageChangedResult: ImageChangedResult?, appId: String?) {}

    final override fun onSessionFinished() {}

    final override fun onPackageInfoLiteReceived(packageInfo: PackageInfoLite?) {}

    final override fun onPackageInfoLiteUpdated(packageInfo: PackageInfoLite?, reason: String?) {}

    /**
     * Open so a subclass can receive entitlement fetch results; the default ignores them.
     */
    override fun onEntitlementsFetched(fetchResult: EntitlementFetchResult?) {}

    /**
     * The one callback the job-waiting subclasses in this package override, matching results by
     * jobId.
     */
    override fun onInstallJobResult(jobResult: InstallJobResult?) {}

    final override fun onInstallJobSuspended(event: InstallJobSuspendedEvent?) {}

    final override fun onInstallSessionAdded(installSession: PackageInstallSession?) {}

    final override fun onInstallSessionRemoved(installSession: PackageInstallSession?) {}

    final override fun onInstallerInfo(installerInfo: InstallerInfo?) {}

    final override fun onInstallerReady() {}

    final override fun onGroupsChanged(groups: List<Group>?) {}

    final override fun onPagesChanged(pages: List<Page>?) {}

    final override fun onShortcutsChanged(packageName: String?, shortcuts: List<Shortcut>?) {}

    final override fun onWorldContentChanged(event: WorldContentChangedResult?) {}

    final override fun onCloudBackupListChanged(packageName: String?, infos: List<CloudBackupInfo>?) {}

    final override fun onUserLinksChanged(links: List<UserGeneratedLinkInfo>?) {}
}
