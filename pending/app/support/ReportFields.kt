/*
 * Declares the crash-report field table as static JVM fields on the companion, so Java code reads
 * them as ReportFields.APP_ID and so on. Ids run from 1 to 40 in declaration order with no gaps or
 * repeats, and each name is the lower-case form of its constant. Most entries are
 * ReportFieldString; three are BoundedReportField, which ReporterWrapper.setField does not store.
 * The expression 3 * 16 evaluates to 48, the same value that several session-id entries pass as a
 * literal.
 */
package app.support

import com.facebook.errorreporting.field.ReportFieldString

/**
 * Abstract and with no members outside the companion, so it cannot be instantiated directly and
 * serves only as a holder for the constants.
 */
abstract class ReportFields {
    companion object {
        /**
         * JvmField exposes each constant as a plain static field with no getter, which is how Java
         * code reaches it.
         */
        @JvmField
        val APP_ID: ReportFieldString = ReportFieldString(1, "app_id", false, true, 3 * 16, true)
        /**
         * Like APP_ID, this entry passes false as the third argument; most entries pass true.
         */
        @JvmField
        val ACRA_REPORT_TYPE: ReportFieldString = ReportFieldString(2,
            "acra_report_type",
            false,
            true,
            3 * 16,
            true)
        @JvmField
        val ANDROID_VERSION: ReportFieldString = ReportFieldString(3,
            "android_version",
            true,
            true,
            3 * 16,
            true)
        @JvmField
        val APP_TYPE: ReportFieldString = ReportFieldString(4, "app_type", true, true, 3 * 16, true)
        /**
         * A BoundedReportField with numBytes 8, so its maxLength is 8 and requiresConsent is
         * false. It is not a ReportFieldString, so ReporterWrapper.setField only logs a warning
         * for it and stores nothing.
         */
        @JvmField
        val MOBILE_APP_BUILD: BoundedReportField = BoundedReportField(5, "mobile_app_build", false, 8)
        @JvmField
        val DEVICE_ID: ReportFieldString = ReportFieldString(6, "device_id", true, true, 3 * 16, true)
        @JvmField
        val ANR_LOOPER_HISTORY: ReportFieldString = ReportFieldString(7,
            "anr_looper_history",
            true,
            true,
            3 * 16,
            true)
        @JvmField
        val LOGCAT_FILE: ReportFieldString = ReportFieldString(8, "logcat_file", true, true, 3 * 16, true)
        @JvmField
        val LOGCAT: ReportFieldString = ReportFieldString(9, "logcat", true, true, 3 * 16, true)
        @JvmField
        val MINIDUMP_FILE: ReportFieldString = ReportFieldString(10, "minidump_file", true, true, 3 * 16, true)
        @JvmField
        val MINIDUMP: ReportFieldString = ReportFieldString(11, "minidump", true, true, 3 * 16, true)
        @JvmField
        val TOMBSTONE_FILE: ReportFieldString = ReportFieldString(12, "tombstone_file", true, true, 3 * 16, true)
        @JvmField
        val TOMBSTONE: ReportFieldString = ReportFieldString(13, "tombstone", true, true, 3 * 16, true)
        @JvmField
        val KERNEL_DMESG_FILE: ReportFieldString = ReportFieldString(14,
            "kernel_dmesg_file",
            true,
            true,
            3 * 16,
            true)
        @JvmField
        val KERNEL_DMESG: ReportFieldString = ReportFieldString(15, "kernel_dmesg", true, true, 3 * 16, true)
        @JvmField
        val APP_PACKAGE_NAME: ReportFieldString = ReportFieldString(16,
            "app_package_name",
            true,
            true,
            3 * 16,
            true)
        @JvmField
        val APP_PROCESS_NAME: ReportFieldString = ReportFieldString(17,
            "app_process_name",
            true,
            true,
            3 * 16,
            true)
        /**
         * Third argument false, shared with APP_ID, ACRA_REPORT_TYPE, REPORT_ID,
         * JAVA_STACK_TRACE_RAW, PRESENCE_SERVICE_DATA and the two app-metadata fields.
         */
        @JvmField
        val USER_ID: ReportFieldString = ReportFieldString(18, "user_id", false, true, 3 * 16, true)
        @JvmField
        val REPORT_ID: ReportFieldString = ReportFieldString(19, "report_id", false, true, 3 * 16, true)
        /**
         * Passes 1 in the fifth position where most entries pass 48;
         * REACT_NATIVE_PANEL_APP_METADATA and WORLDS_APP_METADATA do the same.
         */
        @JvmField
        val JAVA_STACK_TRACE_RAW: ReportFieldString = ReportFieldString(20,
            "java_stack_trace_raw",
            false,
            true,
            1,
            true)
        @JvmField
        val DEVICE_UPTIME: ReportFieldString = ReportFieldString(21,
            "device_uptime",
            true,
            true,
            3 * 16,
            true)
        @JvmField
        val DEVICE_CPU_ABIS: ReportFieldString = ReportFieldString(22,
            "device_cpu_abis",
            true,
            true,
            3 * 16,
            true)
        @JvmField
        val DEVICE_SERIAL_NUMBER: ReportFieldString = ReportFieldString(23,
            "device_serial_number",
            true,
            true,
            3 * 16,
            true)
        @JvmField
        val TIME_OF_CRASH: ReportFieldString = ReportFieldString(24,
            "time_of_crash",
            true,
            true,
            3 * 16,
            true)
        @JvmField
        val REPORT_VERSION: ReportFieldString = ReportFieldString(25,
            "report_version",
            true,
            true,
            3 * 16,
            true)
        /**
         * Same shape as MOBILE_APP_BUILD with maxLength 8, but requiresConsent is true; setField
         * also rejects it.
         */
        @JvmField
        val APP_START_TIME_MS: BoundedReportField = BoundedReportField(26, "app_start_time_ms", true, 8)
        /**
         * Writes 48 as a literal instead of 3 * 16; the value is identical, as it is for
         * CASTING_SESSION_ID and the three META_AI session ids.
         */
        @JvmField
        val ASL_SESSION_ID: ReportFieldString = ReportFieldString(27, "asl_session_id", true, true, 48, true)
        /**
         * BoundedReportField with maxLength 8 and requiresConsent true; as a non-string field it
         * is logged and skipped by setField.
         */
        @JvmField
        val PID: BoundedReportField = BoundedReportField(28, "pid", true, 8)
        @JvmField
        val LAST_ACTIVITY_STARTED: ReportFieldString = ReportFieldString(29,
            "last_activity_started",
            true,
            true,
            3 * 16,
            true)
        /**
         * Passes 126 in the fifth position, as PRESENCE_SERVICE_DATA does.
         */
        @JvmField
        val ENDPOINT: ReportFieldString = ReportFieldString(30, "endpoint", true, true, 126, true)
        @JvmField
        val PRESENCE_SERVICE_DATA: ReportFieldString = ReportFieldString(31,
            "presence_service_data",
            false,
            true,
            126,
            true)
        @JvmField
        val REACT_NATIVE_PANEL_APP_METADATA: ReportFieldString = ReportFieldString(32,
            "react_native_panel_app_metadata",
            false,
            true,
            1,
            true)
        @JvmField
        val WORLDS_APP_METADATA: ReportFieldString = ReportFieldString(33,
            "worlds_app_metadata",
            false,
            true,
            1,
            true)
        @JvmField
        val CASTING_SESSION_ID: ReportFieldString = ReportFieldString(34,
            "casting_session_id",
            true,
            true,
            48,
            true)
        @JvmField
        val META_AI_NUX_SESSION_ID: ReportFieldString = ReportFieldString(35,
            "meta_ai_nux_session_id",
            true,
            true,
            48,
            true)
        @JvmField
        val META_AI_INTERACTION_SESSION_ID: ReportFieldString = ReportFieldString(36,
            "meta_ai_interaction_session_id",
            true,
            true,
            48,
            true)
        @JvmField
        val META_AI_ASSISTANT_SESSION_ID: ReportFieldString = ReportFieldString(37,
            "meta_ai_assistant_session_id",
            true,
            true,
            48,
            true)
        @JvmField
        val STUDIOS_APPLICATION_METADATA: ReportFieldString = ReportFieldString(38,
            "studios_application_metadata",
            true,
            true,
            3 * 16,
            true)
        @JvmField
        val LIVESTREAM_SESSION_ID: ReportFieldString = ReportFieldString(39,
            "livestream_session_id",
            true,
            true,
            3 * 16,
            true)
        /**
         * Holds 40, the highest id in the table. Every ReportFieldString entry passes true as its
         * fourth and sixth arguments.
         */
        @JvmField
        val METACAM_EXTRA_DATA: ReportFieldString = ReportFieldString(40,
            "metacam_extra_data",
            true,
            true,
            3 * 16,
            true)
    }
}
