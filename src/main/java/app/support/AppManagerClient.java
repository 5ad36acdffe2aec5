/*
 * A single process-wide instance wraps the app manager binder (appManager) and turns its package
 * records into AppInfo and AppEntry values. Calls that start a job (install, uninstall, cancel,
 * entitlements) first put a listener into AppManagerRegistry, then call the service, and take the
 * listener back out when the service returns a null id. Every call dereferences appManager, so it
 * must be set before any of them runs.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import com.meta.libraries.appmanager.AppManagerClientCancelDownload1;
import com.meta.libraries.appmanager.AppManagerClientInstall4;
import com.meta.libraries.appmanager.AppManagerClientUninstall11;
import com.meta.libraries.appmanager.AppManagerListener;
import com.meta.libraries.appmanager.aidl.AssetRequestPayload;
import com.meta.libraries.appmanager.aidl.IAppManager;
import com.meta.libraries.appmanager.aidl.PackageInfo;
import com.meta.libraries.appmanager.aidl.PackageInfoArg;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Ref;

/**
 * The process's client of the app manager service: the connection, the listeners waiting for it,
 * and the library calls made over it (on the main thread, once connected).
 */
public final class AppManagerClient {
    public static final AppManagerClient INSTANCE = new AppManagerClient();

    /**
     * Posts onto the main looper, whichever thread builds the instance.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean connected = new AtomicBoolean();
    public final Map<Integer, ActivationListener> listenersByHash = new ConcurrentHashMap<>();
    public final List<ConnectRequestBuilder> events = new CopyOnWriteArrayList<>();
    public Runnable connectRunnable;
    public volatile IAppManager appManager;

    private AppManagerClient() {}

    public ConnectRequestBuilder newEventBuilder() {
        return new ConnectRequestBuilder();
    }

    /**
     * The event is stored before the cast below, so one built around another message type is kept
     * but then throws ClassCastException.
     */
    public void logEvent(ConnectRequestBuilder event) {
        events.add(event);
        Log.d("AppManagerClient", "event fields " + ((ClientEventProto) event.builder.message).presenceBits);
    }

    public PackageInfo getPackageInfo(String packageName, PackageInfoArg arg) throws RemoteException {
        return appManager.getPackageInfo(arg, packageName);
    }

    /** The apps the query's flags select. */
    public List<AppInfo> listApps(ListAppsArg arg) {
        // Only the flags are copied from the query; the rest of PackageInfoArg keeps its defaults.
        PackageInfoArg query = new PackageInfoArg();
        query.flags = arg.getFlags();
        List<AppInfo> apps = new ArrayList<>();
        for (Object info : allPackages(query)) {
            apps.add(AppInfo.from((PackageInfo) info));
        }
        return apps;
    }

    /** Every library entry: the app and whether it is installed and owned. */
    public List<AppEntry> listAppEntries() {
        List<AppEntry> entries = new ArrayList<>();
        // A default PackageInfoArg, so no flags narrow the list; the 0 or non-zero installed and
        // entitled ints become booleans.
        for (Object info : allPackages(new PackageInfoArg())) {
            PackageInfo packageInfo = (PackageInfo) info;
            entries.add(new AppEntry(AppInfo.from(packageInfo), packageInfo.installed != 0, packageInfo.entitled != 0));
        }
        return entries;
    }

    private List<?> allPackages(PackageInfoArg arg) {
        // A null list from the service becomes an empty one, so both listing methods can iterate
        // without a check.
        List<?> packages = appManager.getAllPackageInfo(arg, 0, Integer.MAX_VALUE);
        return packages == null ? Collections.emptyList() : packages;
    }

    /** Starts an install; the listener gets its result. Null when the service did not start it. */
    public String install(String packageName, Integer priority, int flags, ResultCallback callback)
            throws RemoteException {
        // jobId is a shared box: the listener holds it from construction, and it is filled only
        // once install returns.
        Ref.ObjectRef<String> jobId = new Ref.ObjectRef<>();
        AppManagerClientInstall4 listener = new AppManagerClientInstall4(callback, jobId);
        // Added before the service call, so the listener is already registered for any event the
        // job sends.
        AppManagerRegistry.instance.addListener(listener);
        AssetRequestPayload payload = new AssetRequestPayload();
        // A null priority is sent as 0.
        payload.priority = priority == null ? 0 : priority;
        jobId.element = appManager.install(payload, packageName, flags);
        // The listener is taken back out so it does not stay registered for a job that never
        // began.
        if (jobId.element == null) {
            AppManagerRegistry.instance.removeListener(listener);
        }
        return jobId.element;
    }

    public String uninstall(String packageName, kotlin.jvm.functions.Function1<Object, kotlin.Unit> listener)
            throws RemoteException {
        // The Kotlin function is adapted to the listener's callback by method reference.
        AppManagerClientUninstall11 uninstall = new AppManagerClientUninstall11(listener::invoke, packageName);
        AppManagerRegistry.instance.addListener(uninstall);
        // Both flags false; a null request id takes the listener back out, as in install.
        String requestId = appManager.uninstall(packageName, false, false);
        if (requestId == null) {
            AppManagerRegistry.instance.removeListener(uninstall);
        }
        return requestId;
    }

    public String cancel(String packageName, ResultCallback callback) throws RemoteException {
        Ref.ObjectRef<String> jobId = new Ref.ObjectRef<>();
        AppManagerClientCancelDownload1 listener = new AppManagerClientCancelDownload1(callback, jobId);
        AppManagerRegistry.instance.addListener(listener);
        // The payload is a fresh default one; the same null-id rule as install applies.
        jobId.element = appManager.cancel(new AssetRequestPayload(), packageName);
        if (jobId.element == null) {
            AppManagerRegistry.instance.removeListener(listener);
        }
        return jobId.element;
    }

    /** Asks the store for the apps' entitlements; the listener gets onEntitlementsFetched. */
    public String fetchEntitlements(List<String> appIds, AppManagerListener listener) {
        // The listener is added before the request and is not removed here, whatever id comes
        // back.
        AppManagerRegistry.instance.addListener(listener);
        return appManager.fetchEntitlementsWithIds(appIds);
    }

    public void updateLastUsed(String appId, long timestamp) {
        appManager.updateLastUsedTimestamp(appId, timestamp);
    }
}
