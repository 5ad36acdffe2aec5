/*
 * Describes one sampled trigger: marker id, rate per million, scenario and target process.
 */
package app.support

data class QplSpec(val qpl_marker_id: Int, val sampling_rate_per_million: Int, val scenario_name: String, val target_process_name: String?) : SpecBase(0)
