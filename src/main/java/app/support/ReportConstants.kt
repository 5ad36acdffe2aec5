/*
 * Holds one process-wide string map, built once by ExceptionFactory.newMap().
 */
package app.support

object ReportConstants {

    /**
     * Exposed to Java as a static field, without a getter.
     */
    @JvmField
    val extraFields: Map<String, String> = ExceptionFactory.newMap()
}
