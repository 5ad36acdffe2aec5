/*
 * Callbacks that receive two XML strings and an offsetUs seek timestamp value.
 */
package app.support;

public interface LoadErrorHandler2 {
    void onMovieMetadataXml(String xml);
    void onSphericalV1Xml(String xml);
    void onFindVideoSeekTimestamp(long offsetUs);
}
