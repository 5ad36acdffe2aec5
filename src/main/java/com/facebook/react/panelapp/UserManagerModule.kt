/*
 * Exposes the device user account to JavaScript through a React Native bridge module. Most methods
 * open a service connection with getService, read or change data on its user manager, and settle
 * the caller's Promise with the result or with the caught exception. Each call opens its own
 * connection inside use, so the connection is closed when the block ends and nothing is kept
 * between calls. The salsa flags are kept locally through a PreferencesManager: setSalsa writes
 * the keys that getSalsaStatus and isSalsaAccount read back. Email checks and phone formatting run
 * in-process without the service.
 */
package com.facebook.react.panelapp

import android.content.Context
import android.os.RemoteException
import android.os.UserManager
import android.util.Log
import android.util.Pair
import android.util.Patterns
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.lorletix.os.PreferencesManager
import app.support.BackgroundExecutor
import shared.NativeUserManagerSpec
import shared.RemoveSelfTask
import shared.getService
import java.text.DateFormat

/**
 * The module name given here matches NAME, which getName returns, so the bridge registers and
 * looks up the module under one string.
 */
@ReactModule(name = "UserManagerModule")
class UserManagerModule(reactContext: ReactApplicationContext) :
    NativeUserManagerSpec(reactContext), TurboModule {
    /**
     * One instance exists per module, and the two salsa getters read what setSalsa writes through
     * it.
     */
    val preferencesManager: PreferencesManager = PreferencesManager()

    override fun getName(): String = NAME

    /**
     * IS_PRIMARY_USER comes from the service's own isprimary flag when the system user is
     * headless, since the system user is then not the person using the device. Otherwise it is
     * whether the current Android user is the system user.
     */
    override fun getConstants(): Map<String, Any> {
        val constants: MutableMap<String, Any> = HashMap()
        if (UserManager.isHeadlessSystemUserMode()) {
            try {
                reactApplicationContext.getService().use { connection ->
                    constants["IS_PRIMARY_USER"] = connection.oculusUserManager.self.isprimary
                }
            } catch (e: RemoteException) {
                Log.e(NAME, "RemoteException in getTypedExportedConstants(): " + e, e)
                // A RemoteException here has no fallback value. It is rethrown unchecked, so the
                // constant lookup fails instead of returning a map without IS_PRIMARY_USER.
                throw e.rethrowAsRuntimeException()
            }
        } else {
            val userManager =
                reactApplicationContext.getSystemService(Context.USER_SERVICE) as UserManager
            constants["IS_PRIMARY_USER"] = userManager.isSystemUser
        }
        return constants
    }

    @ReactMethod
    override fun getSelf(promise: Promise) {
        try {
            reactApplicationContext.getService().use { connection ->
                val oculusUserManager = connection.oculusUserManager
                val self = oculusUserManager.self

                // Bridge maps hold numbers as doubles, so the user id is converted here.
                val id = self.userid.toDouble()
                val name = self.fullname

                var avatarUri = self.file120squrl
                // Falls back to picture when file120squrl is null, empty or whitespace, and
                // picture may itself be null.
                if (avatarUri.isNullOrBlank()) {
                    avatarUri = self.picture
                }

                val timeCreated = self.timeCreated
                // DateFormat reads a positive timeCreated as milliseconds since the epoch and
                // formats it as a medium-length date in the default locale. A value of zero or
                // less gives an empty string.
                val dateFormat =
                    if (timeCreated > 0) {
                        val dateFormatter =
                            DateFormat.getDateInstance(DateFormat.MEDIUM)
                        dateFormatter.format(timeCreated)
                    } else {
                        ""
                    }

                val params: WritableMap = WritableNativeMap()
                params.putDouble("id", id)
                params.putString("name", name)
                params.putString("dateCreated", dateFormat)

                // avatarUri is added only when one of the two fields had a value, so JavaScript
                // may see the key missing. pictureUri below is always set, even to null.
                if (avatarUri != null) {
                    params.putString("avatarUri", avatarUri)
                }

                params.putString("pictureUri", self.picture)

                promise.resolve(params)
            }
        } catch (e: RemoteException) {
            // Remote exception occurred - process it here.
            Log.w(
                NAME,
                "RemoteException when calling " +
                    "getSelf()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        }
    }

    @ReactMethod
    override fun getAccountId(promise: Promise) {
        try {
            reactApplicationContext.getService().use { connection ->
                val oculusUserManager = connection.oculusUserManager
                promise.resolve(oculusUserManager.getAccountId())
            }
        } catch (e: RemoteException) {
            // Remote exception occurred - process it here.
            Log.w(
                NAME,
                "RemoteException when calling " +
                    "getAccountId()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        }
    }

    @ReactMethod
    override fun getSyncId(promise: Promise) {
        try {
            reactApplicationContext.getService().use { connection ->
                val oculusUserManager = connection.oculusUserManager
                promise.resolve(oculusUserManager.syncId)
            }
        } catch (e: RemoteException) {
            // Remote exception occurred - process it here.
            Log.w(
                NAME,
                "RemoteException when calling " +
                    "getSyncId()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        }
    }

    @ReactMethod
    override fun getNewUserFlowId(promise: Promise) {
        try {
            reactApplicationContext.getService().use { connection ->
                val oculusUserManager = connection.oculusUserManager
                promise.resolve(oculusUserManager.newUserFlowId)
            }
        } catch (e: RemoteException) {
            // Remote exception occurred - process it here.
            Log.w(
                NAME,
                "RemoteException when calling " +
                    "getNewUSerFlowId()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        }
    }

    @ReactMethod
    override fun getCountryCode(promise: Promise) {
        try {
            // This connection is closed with use, like getSelf; any failure, including one
            // from the service lookup, lands in one of the three catches below and rejects the
            // promise.
            reactApplicationContext.getService().use { connection ->
                val oculusUserManager = connection.oculusUserManager
                // The country code is read from the secondary user flow info object rather than
                // from the self record.
                promise.resolve(oculusUserManager.getSecondaryUserFlowInfo().countryCode)
            }
        } catch (e: RemoteException) {
            // Remote exception occurred - process it here.
            Log.w(
                NAME,
                "RemoteException when calling " +
                    "getCountryCode()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        } catch (e: IllegalStateException) {
            Log.w(
                NAME,
                "IllegalStateException when calling " +
                    "getCountryCode()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        } catch (e: Exception) {
            Log.w(
                NAME,
                "Exception when calling " +
                    "getCountryCode()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        }
    }

    @ReactMethod
    override fun getUserCode(promise: Promise) {
        try {
            reactApplicationContext.getService().use { connection ->
                val oculusUserManager = connection.oculusUserManager
                promise.resolve(oculusUserManager.getUserCode())
            }
        } catch (e: RemoteException) {
            // Remote exception occurred - process it here.
            Log.w(
                NAME,
                "RemoteException when calling " +
                    "getUserCode()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        }
    }

    @ReactMethod
    override fun formatPhoneNumber(number: String, countryCode: String?, promise: Promise) {
        var phoneNumber: StringBuilder
        // indexOf("+") == 0 means the number starts with a plus. Only that plus is then kept as
        // the prefix, because the regex below strips every non-digit, including it. For example,
        // "+44 20 1234" gives "+44201234".
        if (number.indexOf("+") == 0) {
            phoneNumber = StringBuilder().apply { append('+') }
        } else if (!countryCode.isNullOrEmpty()) {
            phoneNumber = StringBuilder(countryCode)
        } else {
            phoneNumber = StringBuilder().apply { append("+1") }
        }
        // Matches every character that is not a digit, such as spaces, dashes, parentheses and any
        // plus sign.
        val pattern = Regex("[^\\d]")
        promise.resolve(phoneNumber.append(pattern.replace(number, "")).toString())
    }

    @ReactMethod
    override fun launchUnlockPattern(mode: String?) {
        throw Error("launchUnlockPattern is not implemented yet in RN")
    }

    @ReactMethod
    override fun sendInvite(phone: String?, promise: Promise) {
        // result records only whether phone was non-empty, and it is computed before the call.
        // createInvite still runs with a null or empty phone, and the promise then resolves false
        // if the call does not throw.
        val result = phone != null && !phone.isEmpty()
        try {
            reactApplicationContext.getService().use { connection ->
                val oculusUserManager = connection.oculusUserManager
                oculusUserManager.createInvite(phone)
                promise.resolve(result)
            }
        } catch (e: RemoteException) {
            // Remote exception occurred - process it here.
            Log.w(
                NAME,
                "RemoteException when calling " +
                    "sendInvite()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        } catch (e: IllegalStateException) {
            Log.w(
                NAME,
                "IllegalStateException when calling " +
                    "sendInvite()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        } catch (e: Exception) {
            Log.w(
                NAME,
                "Exception when calling " +
                    "sendInvite()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        }
    }

    @ReactMethod
    override fun isValidEmail(email: String?, promise: Promise) {
        // A null or empty email gives false without running the platform email pattern. matches()
        // requires the whole string to fit that pattern.
        promise.resolve(
            if (email == null || email.isEmpty()) false
            else Patterns.EMAIL_ADDRESS.matcher(email).matches()
        )
    }

    @ReactMethod
    override fun isValidPhoneNumber(phone: String?, countryCode: String?, promise: Promise) {
        try {
            // Validation is delegated to the service with the raw phone and countryCode,
            // unformatted.
            reactApplicationContext.getService().use { connection ->
                val oculusUserManager = connection.oculusUserManager
                val result = oculusUserManager.isValidPhoneNumber(phone, countryCode)
                promise.resolve(result)
            }
        } catch (e: RemoteException) {
            // Remote exception occurred - process it here.
            Log.w(
                NAME,
                "RemoteException when calling " +
                    "isValidPhoneNumber()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        } catch (e: IllegalStateException) {
            Log.w(
                NAME,
                "IllegalStateException when calling " +
                    "isValidPhoneNumber()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        } catch (e: Exception) {
            Log.w(
                NAME,
                "Exception when calling " +
                    "isValidPhoneNumber()" +
                    ": " +
                    e,
            )
            promise.reject(e)
        }
    }

    @ReactMethod
    override fun showUserSwitcher() {
        // There is no promise here, so a RemoteException is only logged and JavaScript gets no
        // outcome either way. Other exceptions are not caught.
        try {
            reactApplicationContext.getService().use { connection ->
                val oculusUserManager = connection.oculusUserManager
                oculusUserManager.showUserSwitcher()
            }
        } catch (e: RemoteException) {
            // Remote exception occurred - process it here.
            Log.w(
                NAME,
                "RemoteException when calling " +
                    "showUserSwitcher()" +
                    ": " +
                    e,
            )
        }
    }

    @ReactMethod
    override fun getSalsaStatus(promise: Promise) {
        // getInteger returns a pair of a found flag and a value. A missing key resolves 0.0, the
        // same result as a stored 0.
        val salsaStatus: Pair<Boolean, Int> =
            preferencesManager.getInteger("salsa_status")
        promise.resolve(if (salsaStatus.first) salsaStatus.second.toDouble() else 0.0)
    }

    @ReactMethod
    override fun isSalsaAccount(promise: Promise) {
        val isSalsa: Pair<Boolean, Boolean> =
            preferencesManager.getBoolean("salsa_account")
        // A missing salsa_account key reads as false.
        val result = if (isSalsa.first) isSalsa.second else false
        promise.resolve(result)
    }

    @ReactMethod
    override fun setSalsa(isSalsa: Boolean, salsaStatus: Double) {
        // salsaStatus arrives as a JS number and toInt truncates it, so 2.9 is stored as 2.
        // salsa_fetched is set to true on every call.
        preferencesManager.set("salsa_account", isSalsa)
        preferencesManager.set("salsa_status", salsaStatus.toInt())
        preferencesManager.set("salsa_fetched", true)
    }

    @ReactMethod
    override fun removeSelf(promise: Promise) {
        // The work moves off the calling thread onto the background executor. RemoveSelfTask
        // receives both the promise and this module, so settling the promise is left to that task.
        BackgroundExecutor.getInstance().execute(RemoveSelfTask(promise, this))
    }

    @ReactMethod
    override fun isMicrophoneRestrictedByOrganization(promise: Promise) {
        try {
            // Reads the restriction for the current user straight from the Android UserManager,
            // with no service connection.
            val userManager = reactApplicationContext.getSystemService(Context.USER_SERVICE) as UserManager
            val isMicrophoneRestricted = userManager.hasUserRestriction(UserManager.DISALLOW_UNMUTE_MICROPHONE)
            promise.resolve(isMicrophoneRestricted)
        } catch (e: Exception) {
            // The exception is passed to Log.w as well, so its stack trace is logged, unlike in
            // the other methods.
            Log.w(
                NAME,
                "Exception when calling " +
                    "isMicrophoneRestrictedByOrganization()" +
                    ": " +
                    e,
                e,
            )
            promise.reject(e)
        }
    }

    companion object {
        /**
         * Serves both as the bridge name returned by getName and as the log tag for every message
         * in this class.
         */
        const val NAME: String = "UserManagerModule"
    }
}
