/*
 * Holds a fixed list of 57 upper-case action names in one set, built once from an array literal
 * through SetFactory.fromArray. Nothing here changes the set after it is built. Callers reach it
 * only through the read-only Set interface, so any check against it is a membership lookup by
 * string equality.
 */
package app.support

import app.support.SetFactory

/**
 * Being a Kotlin object, it has a single instance whose property is set when the object is first
 * accessed, under JVM class initialisation, so no setup call is needed before reading actions.
 */
object DevicePolicyBroadcastActions {
    /**
     * Names are bare and carry no dotted prefix. Near-identical names are separate entries:
     * ENTER_CAR_MODE and ENTER_CAR_MODE_PRIORITIZED each need their own line, as do
     * INTERRUPTION_FILTER_CHANGED and its _INTERNAL form, because a lookup of one never finds the
     * other. Likewise, a prefixed string ending in .USER_ADDED does not equal USER_ADDED.
     */
    val actions: Set<String> = SetFactory.fromArray(
        arrayOf(
            "ACTION_PASSWORD_CHANGED",
            "ACTION_PASSWORD_EXPIRING",
            "ACTION_PASSWORD_FAILED",
            "ACTION_PASSWORD_SUCCEEDED",
            "AFFILIATED_PROFILE_TRANSFER_OWNERSHIP_COMPLETE",
            "APP_BLOCK_STATE_CHANGED",
            "APPLICATION_DELEGATION_SCOPES_CHANGED",
            "AUTOMATIC_ZEN_RULE_STATUS_CHANGED",
            "BUGREPORT_FAILED",
            "BUGREPORT_SHARE",
            "BUGREPORT_SHARING_DECLINED",
            "CHOOSE_PRIVATE_KEY_ALIAS",
            "CLOSE_NOTIFICATION_HANDLER_PANEL",
            "COMPLIANCE_ACKNOWLEDGEMENT_REQUIRED",
            "DEVICE_ADMIN_DISABLE_REQUESTED",
            "DEVICE_ADMIN_DISABLED",
            "DEVICE_ADMIN_ENABLED",
            "DEVICE_OWNER_CHANGED",
            "DEVICE_POLICY_CONSTANTS_CHANGED",
            "DEVICE_POLICY_MANAGER_STATE_CHANGED",
            "DEVICE_POLICY_RESOURCE_UPDATED",
            "ENTER_CAR_MODE_PRIORITIZED",
            "ENTER_CAR_MODE",
            "ENTER_DESK_MODE",
            "EXIT_CAR_MODE_PRIORITIZED",
            "EXIT_CAR_MODE",
            "EXIT_DESK_MODE",
            "INTERRUPTION_FILTER_CHANGED_INTERNAL",
            "INTERRUPTION_FILTER_CHANGED",
            "LOCK_TASK_ENTERING",
            "LOCK_TASK_EXITING",
            "LOST_MODE_LOCATION_UPDATE",
            "MANAGED_PROFILE_PROVISIONED",
            "MANAGED_USER_CREATED",
            "NETWORK_LOGS_AVAILABLE",
            "NEXT_ALARM_CLOCK_CHANGED",
            "NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED",
            "NOTIFICATION_CHANNEL_GROUP_BLOCK_STATE_CHANGED",
            "NOTIFICATION_LISTENER_ENABLED_CHANGED",
            "NOTIFICATION_POLICY_ACCESS_GRANTED_CHANGED",
            "NOTIFICATION_POLICY_CHANGED",
            "NOTIFY_PENDING_SYSTEM_UPDATE",
            "PROFILE_OWNER_CHANGED",
            "PROVISIONING_COMPLETED",
            "RESET_PROTECTION_POLICY_CHANGED",
            "SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED",
            "SECURITY_LOGS_AVAILABLE",
            "SHOW_DEVICE_MONITORING_DIALOG",
            "SHOW_NEW_USER_DISCLAIMER",
            "STATSD_STARTED",
            "SYSTEM_UPDATE_POLICY_CHANGED",
            "TRANSFER_OWNERSHIP_COMPLETE",
            "USER_ADDED",
            "USER_REMOVED",
            "USER_STARTED",
            "USER_STOPPED",
            "USER_SWITCHED",
        ),
    )
}
