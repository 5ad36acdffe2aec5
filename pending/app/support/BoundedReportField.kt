/*
 * Concrete length-limited report field whose numBytes argument becomes the inherited maxLength.
 */
package app.support

class BoundedReportField(id: Int, name: String, requiresConsent: Boolean, numBytes: Int) :
    LengthLimitedReportField(id, name, requiresConsent, numBytes)
