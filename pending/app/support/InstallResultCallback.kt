/*
 * Settles a React Native Promise from an installer result. With no error code the promise resolves
 * with null. With an error code it is rejected with an Exception whose message is a fixed error
 * name for that code. The rejection also carries a map holding the result's message.
 */
package app.support

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeMap
import com.lorletix.appmanager.info.model.InstallerResult

/**
 * mode is read only by the when in onInstallResult.
 */
public class InstallResultCallback(
    public val promise: Promise,
    public val mode: Int,
) : InstallListener {
    override fun onInstallResult(result: InstallerResult) {
        // Every mode value, including any outside 0 to 5, takes the same path, so changing one
        // branch changes behaviour only for that mode.
        when (mode) {
            0 -> {
                // result.error is a nullable Int code. let returns Unit, which is non-null, so the
                // elvis resolve runs only when error is null. Reject and resolve are therefore
                // never both called.
                result.error?.let { rejectInstallError(this, result, it) }
                    ?: promise.resolve(null)
            }

            1 -> {
                result.error?.let { rejectInstallError(this, result, it) }
                    ?: promise.resolve(null)
            }

            2 -> {
                result.error?.let { rejectInstallError(this, result, it) }
                    ?: promise.resolve(null)
            }

            3 -> {
                result.error?.let { rejectInstallError(this, result, it) }
                    ?: promise.resolve(null)
            }

            4 -> {
                result.error?.let { rejectInstallError(this, result, it) }
                    ?: promise.resolve(null)
            }

            5 -> {
                result.error?.let { rejectInstallError(this, result, it) }
                    ?: promise.resolve(null)
            }

            else -> {
                result.error?.let { rejectInstallError(this, result, it) }
                    ?: promise.resolve(null)
            }
        }
    }

    public companion object {
        /**
         * Turns fail into a name by the table below. For example, fail 3 gives NETWORK_ERROR, and
         * 0, any negative value or anything above 33 gives UNKNOWN_ERROR.
         */
        public fun rejectInstallError(callback: InstallResultCallback, result: InstallerResult, fail: Int) {
            val errorMap = WritableNativeMap()
            // errorMap is passed as the second argument to reject and carries result.message under
            // the key packageName.
            errorMap.putString("packageName", result.message)
            val promise = callback.promise
            // The chosen name becomes the Exception message, which is the only place the numeric
            // code shows up in the rejection.
            promise.reject(Exception(when (fail) {
                1 -> "LOW_STORAGE"
                2 -> "NO_ENTITLEMENT"
                3 -> "NETWORK_ERROR"
                4 -> "SERVER_RESPONSE_ERROR"
                5 -> "INSTALLER_DISABLED"
                6 -> "NO_STORAGE_PERMISSION"
                7 -> "DUPLICATE_REQUEST"
                8 -> "INSTALLER_ERROR"
                9 -> "USER_CANCELLED"
                10 -> "NOT_LOGGED_IN"
                11 -> "INVALID_INSTALL_REQUEST"
                12 -> "IO_ERROR"
                13 -> "UNEXPECTED_CHANGE"
                14 -> "VERIFICATION_FAILURE"
                15 -> "INTERNAL_EXCEPTION"
                16 -> "CONSISTENCY_FAILURE"
                17 -> "DOWNLOADER_DISABLED"
                18 -> "SHIBA_ATTACK_PREVENTION"
                19 -> "INSTALLED_APP_SIGNATURE_MISMATCH"
                20 -> "INSTALLED_APP_NO_SIGNATURES"
                21 -> "NO_NEW_BINARIES_AVAILABLE"
                22 -> "NOT_MANAGED_BY_OCULUS"
                23 -> "NOT_INSTALLED"
                24 -> "UNINSTALLER_ERROR"
                25 -> "ASSET_NOT_FOUND"
                26 -> "LICENSE_INSTALL_ERROR"
                27 -> "INVALID_REQUEST"
                28 -> "MISSING_ASSET_FULL_VERSION_INFO"
                29 -> "AUTHORIZATION_ERROR"
                30 -> "NO_Q4B_UPDATE"
                31 -> "BAD_ENTITLEMENT_STATE_ON_DEVICE"
                32 -> "PIN_VERIFICATION_REQUIRED"
                33 -> "NO_SUPPORTED_BINARY_AVAILABLE"
                else -> "UNKNOWN_ERROR"
            }), errorMap)
        }
    }
}
