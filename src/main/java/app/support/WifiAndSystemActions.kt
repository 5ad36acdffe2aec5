/*
 * Gathers 57 Wi-Fi, network, idle, biometric and other system action strings into one read-only
 * set, built once from an array literal through SetFactory.fromArray. Entries range from bare
 * ACTION_ names to dotted names rooted at a component, such as wifi.wakeup. or jobscheduler., and
 * some roots start with an upper-case letter. Membership depends only on exact string equality, so
 * each spelling listed is the only one that matches.
 */
package app.support

import app.support.SetFactory

/**
 * As a Kotlin object, it is created lazily on first access, under JVM class initialisation, with
 * actions assigned in that same step. Callers therefore never see a partly filled set.
 */
object WifiAndSystemActions {
    /**
     * Several entries differ only by prefix or case. fingerprint.ACTION_LOCKOUT_RESET and
     * biometrics.fingerprint.ACTION_LOCKOUT_RESET are both listed because neither lookup finds the
     * other. Wifi.action.TOGGLE_PNO begins with an upper-case W, so wifi.action.TOGGLE_PNO is not
     * in the set. The CarrierNetwork and NetworkSuggestion groups each list allowed, disallowed
     * and dismissed forms separately, so a new outcome needs its own entry.
     */
    val actions: Set<String> = SetFactory.fromArray(
        arrayOf(
            "ACTION_EXPIRED_PASSWORD_NOTIFICATION",
            "ACTION_PROFILE_OFF_DEADLINE",
            "ACTION_TRIGGER_IDLE",
            "ACTION_TURN_PROFILE_ON_NOTIFICATION",
            "action.NETWORK_STATS_POLL",
            "action.NETWORK_STATS_UPDATED",
            "action.REMOTE_BUGREPORT_SHARING_ACCEPTED",
            "action.REMOTE_BUGREPORT_SHARING_DECLINED",
            "action.RESET_TWILIGHT_AUTO",
            "action.UPDATE_TWILIGHT_STATE",
            "adb.WIRELESS_DEBUG_PAIRED_DEVICES",
            "adb.WIRELESS_DEBUG_PAIRING_RESULT",
            "adb.WIRELESS_DEBUG_STATUS",
            "am.DELETE_DUMPHEAP",
            "audio.action.CHECK_MUSIC_ACTIVE",
            "biometrics.face.ACTION_LOCKOUT_RESET",
            "biometrics.fingerprint.ACTION_LOCKOUT_RESET",
            "connectivity.tethering.PROVISIONING_RECHECK_ALARM",
            "connectivityservice.CONNECTED_TO_PROVISIONING_NETWORK_ACTION",
            "device_idle.STEP_IDLE_STATE",
            "device_idle.STEP_LIGHT_IDLE_STATE",
            "fingerprint.ACTION_LOCKOUT_RESET",
            "inputmethod.InputMethodManagerService.SHOW_INPUT_METHOD_PICKER",
            "jobscheduler.FORCE_IDLE",
            "jobscheduler.GARAGE_MODE_OFF",
            "jobscheduler.GARAGE_MODE_ON",
            "jobscheduler.UNFORCE_IDLE",
            "net.action.SNOOZE_RAPID",
            "net.action.SNOOZE_WARNING",
            "NetworkTimeUpdateService.action.POLL",
            "notification.CountdownConditionProvider",
            "pm.DISABLE_QUIET_MODE_AFTER_UNLOCK",
            "retaildemo.ACTION_RESET_DEMO",
            "stats.action.TRIGGER_COLLECTION",
            "telecom.intent.action.CALLS_ADD_ENTRY",
            "usb.ACTION_OPEN_IN_APPS",
            "wifi.ACTION_SHOW_SET_RANDOMIZATION_DETAILS",
            "wifi.action.CarrierNetwork.USER_ALLOWED_CARRIER",
            "wifi.action.CarrierNetwork.USER_DISALLOWED_CARRIER",
            "wifi.action.CarrierNetwork.USER_DISMISSED",
            "wifi.action.NetworkSuggestion.USER_ALLOWED_APP",
            "wifi.action.NetworkSuggestion.USER_DISALLOWED_APP",
            "wifi.action.NetworkSuggestion.USER_DISMISSED",
            "Wifi.action.TOGGLE_PNO",
            "wifi.ConnectToNetworkNotification.CONNECT_TO_NETWORK",
            "wifi.ConnectToNetworkNotification.PICK_NETWORK_AFTER_FAILURE",
            "wifi.ConnectToNetworkNotification.PICK_WIFI_NETWORK",
            "wifi.ConnectToNetworkNotification.USER_DISMISSED_NOTIFICATION",
            "wifi.wakeup.DISMISS_NOTIFICATION",
            "wifi.wakeup.OPEN_WIFI_PREFERENCES",
            "wifi.wakeup.OPEN_WIFI_SETTINGS",
            "wifi.wakeup.TURN_OFF_WIFI_WAKE",
            "WifiManager.action.DELAYED_DRIVER_STOP",
            "WifiManager.action.DEVICE_IDLE",
            "WifiManager.action.START_PNO",
            "WifiManager.action.START_SCAN",
            "wm.ACTION_REVOKE_SYSTEM_ALERT_WINDOW_PERMISSION",
        ),
    )
}
