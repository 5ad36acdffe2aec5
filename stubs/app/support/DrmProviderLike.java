// Stand-in for the video player library's DRM session manager provider (renamed into app.support).
package app.support;

public interface DrmProviderLike {
    DrmSessionManager getDrmSessionManager(MediaEntry mediaEntry);
}
