/*
 * A one-shot listener that treats an install-job result as its own when its jobId equals
 * packageName, passes InstallResults.fromCode of the code to continuation, then unregisters. Null
 * results and other jobs are ignored.
 */
package com.meta.libraries.appmanager

import app.support.AppManagerRegistry
import app.support.InstallResults
import app.support.ResultCallback
import com.meta.libraries.appmanager.aidl.InstallJobResult

class AppManagerClientUninstall11(val continuation: ResultCallback, val packageName: String) : AppManagerListener() {
    override fun onInstallJobResult(installJobResult: InstallJobResult?) {
        if (installJobResult != null && installJobResult.jobId == packageName) {
            continuation.onResult(InstallResults.fromCode(installJobResult.resultCode))
            AppManagerRegistry.instance.removeListener(this)
        }
    }
}
