/*
 * Records one app start and then saves it to disk after a delay. It opens a private preferences
 * file named for the current process and resolves the version name. It then loads the stored start
 * counters and their reference values, resets each counter whose boot time, OS incremental build
 * or app version has changed, and saves an UpdateRecord with every counter one higher. Next it
 * calls autoUpdateRepository, which waits timeoutMs and flushes the data. Failures are logged
 * rather than thrown.
 */
package com.facebook.quicklog.updatechecker

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.util.Log
import app.support.DataRepository
import app.support.UpdateRecord
import app.support.UpdateState
import app.support.bootTimeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

private const val TAG = "ArtifactUpdateChecker"

/**
 * Initialize update checker
 *
 * @param dataRepository repository that receives the shared preferences
 * @param context context
 * @param versionName version name, read from the package when null or empty
 * @param timeoutMs data auto save timeout
 */
suspend fun CoroutineScope.init(dataRepository: DataRepository, context: Context, versionName: String?, timeoutMs: Long) {
    try {
        // The running process whose pid matches this one gives the preferences file its name. If
        // no process matches, the name falls back to empty.
        val processName = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses.find { it.pid == Process.myPid() }?.let { it.processName!! } ?: ""
        dataRepository.sharedPreferences = context.getSharedPreferences("auc_$processName", Context.MODE_PRIVATE)

        UpdateState.versionName = if (versionName.isNullOrEmpty()) context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty() else versionName

        var startsSinceInstalled = 0
        var bootTime = 0L
        var startsSinceBoot = 0
        var startsSinceOsUpgrade = 0
        var osIncrementalVersion = ""
        var startsSinceAppUpgrade = 0
        var appVersion = ""

        // If UpdateState.dataRepository is null, every counter stays 0 and the stored versions
        // stay empty, so the checks below compare against those defaults.
        UpdateState.dataRepository?.run {
            startsSinceInstalled = sharedPreferences.getInt("startsSinceInstalled", 0)
            bootTime = sharedPreferences.getLong("bootTime", 0)
            startsSinceBoot = sharedPreferences.getInt("startsSinceBoot", 0)
            startsSinceOsUpgrade = sharedPreferences.getInt("startsSinceOsUpgrade", 0)
            osIncrementalVersion = sharedPreferences.getString("osIncrementalVersion", "").orEmpty()
            startsSinceAppUpgrade = sharedPreferences.getInt("startsSinceAppUpgrade", 0)
            appVersion = sharedPreferences.getString("appVersion", "").orEmpty()
        }

        // Counters restart whenever the boot, the OS build or the app version changed
        val currentBootTime = bootTimeOf(System.currentTimeMillis() - SystemClock.elapsedRealtime())
        if (bootTime != currentBootTime) {
            bootTime = currentBootTime
            startsSinceBoot = 0
        }
        val currentOsIncrementalVersion = Build.VERSION.INCREMENTAL
        if (osIncrementalVersion != currentOsIncrementalVersion) {
            osIncrementalVersion = currentOsIncrementalVersion
            startsSinceOsUpgrade = 0
        }
        if (appVersion != UpdateState.versionName) {
            appVersion = UpdateState.versionName
            startsSinceAppUpgrade = 0
        }

        // Each counter is saved one higher, so a counter that was just reset is stored as 1.
        // startsSinceInstalled is never reset here.
        UpdateState.repository.save(
            UpdateRecord(
                osIncrementalVersion,
                appVersion,
                startsSinceInstalled + 1,
                startsSinceBoot + 1,
                startsSinceOsUpgrade + 1,
                startsSinceAppUpgrade + 1,
                bootTime
            )
        )

        // Suspends for timeoutMs before the flush, so init does not return until then.
        autoUpdateRepository(timeoutMs)
    } catch (e: Exception) {
        Log.e(TAG, "init()", e)
    } finally {
        // Runs after success or failure, so the receiving scope and any other coroutines in it are
        // cancelled when init ends.
        cancel()
    }
}
