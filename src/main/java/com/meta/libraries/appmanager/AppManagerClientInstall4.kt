/*
 * Completes continuation with InstallResults.fromCode of the first install-job result whose jobId
 * equals jobIdRef.element, then leaves AppManagerRegistry.instance.
 */
package com.meta.libraries.appmanager

import app.support.AppManagerRegistry
import app.support.InstallResults
import app.support.ResultCallback
import com.meta.libraries.appmanager.aidl.InstallJobResult
import kotlin.jvm.internal.Ref

class AppManagerClientInstall4(val continuation: ResultCallback, val jobIdRef: Ref.ObjectRef<String>) : AppManagerListener() {
    override fun onInstallJobResult(installJobResult: InstallJobResult?) {
        if (installJobResult != null) {
            // The id is fetched from the holder on each result, so it can be filled in after
            // registration; until then every result is skipped.
            val jobId = jobIdRef.element
            if (jobId != null && installJobResult.jobId == jobId) {
                continuation.onResult(InstallResults.fromCode(installJobResult.resultCode))
                AppManagerRegistry.instance.removeListener(this)
            }
        }
    }
}
