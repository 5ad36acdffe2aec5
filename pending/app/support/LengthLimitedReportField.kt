/*
 * Abstract report field that keeps a public maxLength next to what ReportFieldBase receives.
 */
package app.support

import com.facebook.errorreporting.field.ReportFieldBase

abstract class LengthLimitedReportField(id: Int, name: String, requiresConsent: Boolean, val maxLength: Int) :
    ReportFieldBase(id, name, requiresConsent)
