/*
 * Mutable request annotation fields; by default it is disabled, non-verbose, in mode "inline" and
 * of type UNKNOWN, with null strings.
 */
package app.support

import com.facebook.traffic.constants.BweAnnotationRequestType

internal class BweRequestAnnotation {
    var source: String? = null
    var name: String? = null
    var category: String? = null
    var tag: String? = null
    var mode: String? = "inline"
    var enabled = false
    var verbose = false
    var requestType = BweAnnotationRequestType.UNKNOWN
}
