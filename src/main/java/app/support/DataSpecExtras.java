package app.support;

/** Extra request options a DataSpec can carry for the player's own data sources. */
public final class DataSpecExtras {
}
