package app.support

/** Told of bandwidth samples by a bandwidth meter. */
interface BandwidthEventListener
