/*
 * Each constant carries a fixed short name that is used in place of its enum name; for example,
 * REUSED_CANDIDATE is written as reused.
 */
package app.support

/** A step an ABR decision went through, under its short name in the decision's report. */
enum class AbrEvent(val shortName: String) {
    START("start"),
    REUSED_CANDIDATE("reused"),
    LOW_MOS("low_mos"),
    MOS_BANDWIDTH_RISK("mos_bw_risk"),
    RISK_REWARD("risk_reward"),
    CAPPED("capped"),
}
