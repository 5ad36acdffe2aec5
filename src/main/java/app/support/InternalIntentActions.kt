/*
 * Groups eight internal action strings in one read-only set, mixing ClassName.VERB forms with
 * lowercase names, and each must be matched exactly as spelled.
 */
package app.support

import app.support.SetFactory

object InternalIntentActions {
    val actions: Set<String> = SetFactory.fromArray(
        arrayOf(
            "EventConditionProvider.EVALUATE",
            "NotificationHistoryDatabase.CLEANUP",
            "NotificationManagerService.TIMEOUT",
            "ScheduleConditionProvider.EVALUATE",
            "SnoozeHelper.EVALUATE",
            "action.cne.started",
            "intent.action.ACTION_RF_BAND_INFO",
            "wifi_scan_available",
        ),
    )
}
