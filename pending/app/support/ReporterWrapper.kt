/*
 * Report sender that writes string report fields into a ReportPolicy. Each value has a fixed
 * sequence removed, is cut to the field's maxLength unless the field overflows to disk, and is
 * then stored under the field's name. Fields that are not ReportFieldString are only logged.
 */
package app.support

import com.facebook.errorreporting.field.ReportFieldBase
import com.facebook.errorreporting.field.ReportFieldString

class ReporterWrapper(policy: ReportPolicy) : ReportSender() {
    val fieldValues: MutableMap<ReportFieldBase, Provider2<String?>> =
        CollectionUtils.newConcurrentHashMap<ReportFieldBase, Provider2<String?>>()
    val store: ReportPolicy

    init {
        this.store = policy
    }

    override fun setField(field: ReportFieldBase, i: Int?, str: String?) {
        if (field is ReportFieldString) {
            var str: String? = str
            val field = field as ReportFieldString
            val store = store
            val tmp = str
            if (tmp === null) {
                str = null
            } else {
                // The sequence is stripped before the length check, so removed characters do not
                // count against maxLength.
                str = tmp.replace("\u00003", "")
            }
            val overflowToDisk = field.overflowToDisk
            val name = field.name
            // Fields that overflow to disk keep their full length.
            if (!overflowToDisk) {
                val maxLength = field.maxLength
                if (str !== null && str.length > maxLength) {
                    str = CommonUtils.substringChecked(0, maxLength, str)
                }
            }
            // A null value arrives here as null, which makes updateValue remove the key instead of
            // storing it.
            ReportPolicy.updateValue(store, name, str)
        } else {
            // Reached by BoundedReportField entries such as PID, whose values are therefore never
            // stored.
            Logger2.logFormatted("Lacrima", "Only string type properties are supported: %s", field.name)
        }
    }
}
