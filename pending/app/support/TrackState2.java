/*
 * Mutable format and extractor pair, both null until assigned; the int constructor ignores its
 * argument.
 */
package app.support;

public final class TrackState2 {
    public Format2 format;
    public Extractor2 extractor;

    public TrackState2() {}

    public TrackState2(int i) {}
}
