/*
 * Each value has a distinct code of one to three letters; for example, BANDWIDTH_RISK is br and
 * NEXT_BANDWIDTH_RISK is nbr.
 */
package app.support

/** A value an ABR decision reports, under its short name in the decision's reason text. */
enum class AbrStat(val shortName: String) {
    ENCODING_RISK("er"),
    BANDWIDTH_RISK("br"),
    MULTIPLIER("m"),
    OVERALL_MOS("om"),
    NEXT_ENCODING_RISK("ner"),
    NEXT_BANDWIDTH_RISK("nbr"),
    NEXT_MULTIPLIER("nm"),
    VIRTUAL_BUFFER("vb"),
    OTHER_BITRATE_KBPS("ob"),
    BITRATE_BOOST_FACTOR("bbf"),
    RISK_REWARD_RATIO("rrr"),
    PERSONALIZED_ABR_LEVEL("pal"),
    MOS_OVERRIDE("mo"),
}
