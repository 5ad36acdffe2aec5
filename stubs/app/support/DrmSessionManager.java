// Stand-in for the media library's DRM session manager (renamed into app.support); NONE serves
// clear content.
package app.support;

public interface DrmSessionManager {
    DrmSessionManager NONE = new DrmSessionManager() {};
}
