package app.support

/** Source of a player's in-band telemetry events; with none, estimates by key are the default. */
interface EventFactory
