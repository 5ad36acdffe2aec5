/*
 * Collects 49 shell and system action strings into one read-only set, built once from an array
 * literal by SetFactory.fromArray. Entries mix several dotted prefixes, and one name at the end
 * carries no prefix at all. Nothing here adds or removes entries later, so the literal list is the
 * whole content of the set.
 */
package app.support

import app.support.SetFactory

/**
 * Kotlin builds this single instance and its property on first access, and the JVM serialises that
 * step, so readers on any thread see the finished set.
 */
object VrShellIntentActions {
    /**
     * Case and prefix both count in a match. intent.action.battery_overheat is stored in
     * lowercase, so an upper-case spelling of it is not found. POWER_BUTTON_PRESSED is stored
     * without a prefix, so only that bare form matches it. Kotlin accepts the trailing comma after
     * the last entry, so new strings can be added anywhere in the list without touching their
     * neighbours.
     */
    val actions: Set<String> = SetFactory.fromArray(
        arrayOf(
            "action.THIRD_PARTY_PACKAGE_STARTED",
            "bugreportservice.UPLOAD_REQUEST",
            "companion.action.WIPE_DATA",
            "companion.server.LOCALE_UPDATED",
            "deviceauthservice.NEW_TOKEN_AVAILABLE",
            "horizon.REMOTE_LAUNCH_APP",
            "horizon.START_CAST_SERVER",
            "intent.action.CANCEL_TASKS_BEFORE_SHUTDOWN",
            "intent.action.CONTROLLER_UPDATE_BEFORE_SHUTDOWN",
            "intent.action.FOCUS_CHANGED",
            "intent.action.IMMERSIVE_APP_CHANGED",
            "intent.action.MOUNT_STATE_CHANGED",
            "intent.action.OCMS_RUN_CLOUD_BACKUP",
            "intent.action.OCMS_UPDATE_ALL",
            "intent.action.OTA_BEFORE_SHUTDOWN",
            "intent.action.QUERY_TASKS_BEFORE_SHUTDOWN",
            "intent.action.RC_LOGIN_TEST_USER",
            "intent.action.RUN_JS_AUTO_UPDATE",
            "intent.action.SHOULD_OCMS_UPDATE_BEFORE_SHUTDOWN",
            "intent.action.START_CASTING_FROM_TWILIGHT",
            "intent.action.STOP_CASTING_FROM_TWILIGHT",
            "intent.action.TOP_ACTIVITY_CHANGED",
            "intent.action.WIFI_STATE_LATENCY_MODE_CHANGED",
            "intent.action.WORLD_CHANGE",
            "intent.action.battery_overheat",
            "intent.action.external_temp_overheat_warning",
            "intent.action.fan_malfunction",
            "labservice.action.USB_NCM_PERSIST",
            "notification_proxy.SEND_NOTIFICATION",
            "notification_proxy.mtp_notification_connect",
            "notification_proxy.mtp_notification_dismiss",
            "nux.ota.NUX_OTA_DOWNLOAD_HIGH_PRI_APPS",
            "nux.ota.NUX_OTA_PROGRESS_UPDATE",
            "os.cm.REMOTE_THERMAL_SHUTDOWN",
            "preloader.ALL_INSTALLS_COMPLETE",
            "preloader.INSTALL_COMPLETE",
            "spgoservice.UPLOAD_COMPLETE",
            "systemactivities.LOCAL_STREAM_PRIVACY_CHECK",
            "vrapi.NOTIFICATION_DISMISS",
            "vrapi.NOTIFICATION_LARGE_ACTION",
            "vrbluetooth.intent.USER_ACTION_COMPLETE",
            "vrbluetooth.intent.quest_quick_pair.USER_ACTION_BUTTON_CLICK_IGNORE",
            "vrbluetooth.intent.quest_quick_pair.USER_ACTION_BUTTON_CLICK_PAIR",
            "vrshell.intent.action.NOTIFICATION_WAKE",
            "vrshell.intent.action.PANEL_SHOT",
            "vrshell.intent.action.QUEUE_COMMAND",
            "vrshell.intent.action.SEND_TEST_NOTIF",
            "vrshell.intent.action.SHELL_ACTION",
            "POWER_BUTTON_PRESSED",
        ),
    )
}
