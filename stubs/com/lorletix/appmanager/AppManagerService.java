// Stand-in for the headset's app manager service (com.lorletix.appmanager/.AppManagerService):
// keeps the packages it knows, which are installed and which the user owns, and answers the
// client's calls from that state. An app is owned only when a test grants it (grantEntitlement);
// installing an app the user does not own fails with result code 3 (not entitled). Job results
// and entitlement fetches reach the registered listeners through their binders, after the call
// that started them has returned.
package com.lorletix.appmanager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.meta.libraries.appmanager.aidl.AssetRequestPayload;
import com.meta.libraries.appmanager.aidl.EntitlementFetchResult;
import com.meta.libraries.appmanager.aidl.IAppInstallQueueListener;
import com.meta.libraries.appmanager.aidl.IAppManager;
import com.meta.libraries.appmanager.aidl.IAppManagerListenerOneway;
import com.meta.libraries.appmanager.aidl.IAssetInstallSessionListener;
import com.meta.libraries.appmanager.aidl.InstallJobResult;
import com.meta.libraries.appmanager.aidl.InstallerInfo;
import com.meta.libraries.appmanager.aidl.PackageInfo;
import com.meta.libraries.appmanager.aidl.PackageInfoArg;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppManagerService extends Service {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_ENTITLED = 3;

    public final Map<String, PackageInfo> packages = new ConcurrentHashMap<>();
    public final Map<String, Long> lastUsed = new ConcurrentHashMap<>();
    public final List<IAppManagerListenerOneway> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Binder binder = new AppManager();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** A package the app manager knows of, installed or not; not owned. */
    public PackageInfo addPackage(String packageName, String label, long versionCode, boolean installed) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.label = label;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.installed = installed ? 1 : 0;
        packages.put(packageName, info);
        return info;
    }

    /** The service that answers through this binder; null for another binder. */
    public static AppManagerService of(IBinder binder) {
        return binder instanceof AppManager ? ((AppManager) binder).service() : null;
    }

    /** The user now owns the app. */
    public void grantEntitlement(String packageName) {
        packages.get(packageName).entitled = 1;
    }

    private void send(int code, Parcelable event) {
        handler.post(() -> {
            for (IAppManagerListenerOneway listener : listeners) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAppManagerListenerOneway.DESCRIPTOR);
                    data.writeTypedObject(event, 0);
                    listener.asBinder().transact(code, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    listeners.remove(listener);
                } finally {
                    data.recycle();
                }
            }
        });
    }

    private void sendJobResult(String jobId, int resultCode) {
        InstallJobResult result = new InstallJobResult();
        result.jobId = jobId;
        result.resultCode = resultCode;
        send(6, result);
    }

    /**
     * Only callers in the same process reach these methods. attachInterface makes
     * queryLocalInterface return this object for the IAppManager descriptor, so asInterface in
     * this process calls it directly. onTransact is left as Binder's, which handles none of the
     * interface's transaction codes, so a call from another process reaches none of these methods.
     * An AIDL-generated stub, unlike this one, reads each incoming transaction and passes it to
     * the matching method.
     */
    private final class AppManager extends Binder implements IAppManager {
        AppManager() {
            attachInterface(this, IAppManager.DESCRIPTOR);
        }

        AppManagerService service() {
            return AppManagerService.this;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public String getVersion() {
            return "1";
        }

        @Override
        public PackageInfo getPackageInfo(PackageInfoArg arg, String appId) {
            return packages.get(appId);
        }

        @Override
        public List getAllPackageInfo(PackageInfoArg arg, int offset, int limit) {
            List<PackageInfo> all = new ArrayList<>(packages.values());
            return all.subList(Math.min(offset, all.size()), (int) Math.min((long) offset + limit, all.size()));
        }

        @Override
        public int getPackageInfoByteSize(PackageInfoArg arg) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeTypedList(new ArrayList<>(packages.values()));
                return parcel.dataSize();
            } finally {
                parcel.recycle();
            }
        }

        @Override
        public InstallerInfo getInstallerInfo() {
            InstallerInfo info = new InstallerInfo();
            info.version = 1;
            return info;
        }

        @Override
        public String install(AssetRequestPayload payload, String appId, int flags) {
            PackageInfo info = packages.get(appId);
            if (info == null) {
                return null;
            }
            String jobId = UUID.randomUUID().toString();
            if (info.entitled == 0) {
                sendJobResult(jobId, RESULT_NOT_ENTITLED);
            } else {
                info.installed = 1;
                sendJobResult(jobId, RESULT_OK);
            }
            return jobId;
        }

        @Override
        public String uninstall(String appId, boolean deleteData, boolean keepBackupData) {
            PackageInfo info = packages.get(appId);
            if (info == null || info.installed == 0) {
                return null;
            }
            info.installed = 0;
            sendJobResult(appId, RESULT_OK);
            return appId;
        }

        @Override
        public String cancel(AssetRequestPayload payload, String appId) {
            return null;
        }

        @Override
        public String fetchEntitlementsWithIds(List<String> appIds) {
            for (String appId : appIds) {
                EntitlementFetchResult result = new EntitlementFetchResult();
                result.appId = appId;
                result.resultCode = packages.containsKey(appId) ? RESULT_OK : 1;
                send(8, result);
            }
            return UUID.randomUUID().toString();
        }

        @Override
        public void updateLastUsedTimestamp(String appId, long timestamp) {
            lastUsed.put(appId, timestamp);
        }

        @Override
        public boolean registerAsyncListener(IAppManagerListenerOneway listener) {
            listeners.add(listener);
            return true;
        }

        @Override
        public boolean unregisterListener() {
            listeners.clear();
            return true;
        }

        @Override
        public boolean registerAppInstallQueueListener(IAppInstallQueueListener listener) {
            return false;
        }

        @Override
        public boolean unregisterAppInstallQueueListener(IAppInstallQueueListener listener) {
            return false;
        }

        @Override
        public boolean registerAssetInstallSessionListener(IAssetInstallSessionListener listener) {
            return false;
        }

        @Override
        public boolean unregisterAssetInstallSessionListener(IAssetInstallSessionListener listener) {
            return false;
        }
    }
}
