/*
 * Maps a level to a label by equals, so a null or unrecognized level yields "default".
 */
package app.support;

/** The name of a personalized ABR level in decision reasons. */
public final class PersonalizedAbrFormatter {
    private PersonalizedAbrFormatter() {}

    public static String format(Integer level) {
        if (ProviderMethod.LEVEL_NEXT.equals(level)) {
            return "next";
        }
        if (ProviderMethod.LEVEL_WIDE.equals(level)) {
            return "wide";
        }
        return "default";
    }
}
