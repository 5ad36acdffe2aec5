/*
 * Callback contract for receiving app-manager events. IAppManagerListenerOneway$Stub maps
 * transaction codes 1 to 19 onto these methods, and none of them returns a value.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.IInterface;

import java.util.List;

public interface IAppManagerListenerOneway extends IInterface
{
    String DESCRIPTOR = "com$meta$libraries$appmanager$aidl$IAppManagerListenerOneway".replace('$', '.');//com.meta.libraries.appmanager.aidl.IAppManagerListenerOneway

    void onSessionFinished();
    void onInstallerReady();
    void onImageChanged(ImageChangedResult result, String str);
    void onInstallSessionAdded(PackageInstallSession session);
    void onInstallSessionRemoved(PackageInstallSession session);
    void onPackageInfo(PackageInfo info);
    void onInstallerInfo(InstallerInfo info);
    void onWorldContentChanged(WorldContentChangedResult result);
    void onUserLinksChanged(List<UserGeneratedLinkInfo> infos);
    void onGroupsChanged(List<Group> groups);
    void onCloudBackupListChanged(String str, List<CloudBackupInfo> infos);
    void onShortcutsChanged(String str, List<Shortcut> shortcutList);
    void onInstallJobResult(InstallJobResult result);
    void onInstallJobSuspended(InstallJobSuspendedEvent event);
    void onEntitlementsFetched(EntitlementFetchResult result);

    /**
     * The four deprecated callbacks are still dispatched by the stub under codes 18, 7, 2 and 1.
     * They cannot be removed without changing the stub.
     */
    @Deprecated
    void onPagesChanged(List<Page> pages);
    @Deprecated
    void onPackageInfoLiteReceived(PackageInfoLite info);
    @Deprecated
    void onPackageInfoLiteResult(PackageInfoLite info, String str);
    @Deprecated
    void onPackageInfoLiteUpdated(PackageInfoLite info, String str);
}
