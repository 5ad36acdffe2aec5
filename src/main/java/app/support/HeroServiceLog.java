/*
 * Static logging helpers that tag output with "HeroService". The player-specific variants prefix
 * each message with "playerId[<id>]: ". Debug output is gated by the volatile enabled flag, while
 * logError always logs.
 */
package app.support;

/**
 * Debug logging for HeroService.
 */
public abstract class HeroServiceLog {
    /**
     * Volatile, so a toggle from one thread is seen by loggers on other threads.
     */
    public static volatile boolean enabled = true;

    private static final String LOG_TAG = "HeroService";

    public static void logPlayer(PlayerStats playerStats, String format, Object... args) {
        logDebug(LOG_TAG, playerStats, format, args);
    }

    public static void logError(PlayerStats playerStats, String format, Throwable tr,
                                Object... args) {
        // Not gated by enabled, so errors are logged even while debug output is off.
        long playerId = ((PlayerPeriod) playerStats).playerId;
        StringBuilder in = StringUtils.newStringBuilder("playerId[");
        in.append(playerId);
        BinderUtils.logError(StringUtils.appendToString("]: ", format, in), LOG_TAG, tr, args);
    }

    /** A player's debug line, prefixed as "playerId[<id>]: ". */
    public static void logDebug(String tag, PlayerStats playerStats, String format, Object... args) {
        if (enabled) {
            StringBuilder in = StringUtils.newStringBuilder("playerId[");
            in.append(((PlayerPeriod) playerStats).playerId);
            LogWriter.debug(tag, StringUtils.appendToString("]: ", format, in), args);
        }
    }

    /**
     * Unlike the player variant, this adds no playerId prefix and always uses the HeroService tag.
     */
    public static void logDebug(String message, Object... args) {
        if (enabled) {
            LogWriter.debug(LOG_TAG, message, args);
        }
    }
}
