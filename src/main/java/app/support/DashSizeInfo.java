/*
 * Holds the result of sizing a DASH download: two media files with their byte sizes, plus a video
 * and audio split that the constructor derives once from which file is video. toString returns the
 * rewritten manifest text.
 */
package app.support;

/**
 * What a download takes from a DASH manifest: the file of each chosen representation, its
 * estimated size, and the manifest rewritten to read the downloaded files.
 */
public final class DashSizeInfo {
    public final String manifest;
    public final String media0FileName;
    public final String media1FileName;
    public final long media0SizeBytes;
    public final long media1SizeBytes;
    public final long videoBytes;
    public final long audioBytes;
    /** The second file (audio beside video), or null when there is one file. */
    public final String secondaryTrack;

    public DashSizeInfo(String manifest, String media0FileName, long media0SizeBytes, String media1FileName, long media1SizeBytes, boolean media0IsVideo) {
        this.manifest = manifest;
        this.media0FileName = media0FileName;
        this.media0SizeBytes = media0SizeBytes;
        this.media1FileName = media1FileName;
        this.media1SizeBytes = media1SizeBytes;
        this.secondaryTrack = media1FileName;
        // With media0IsVideo true, sizes 5000 and 700 give videoBytes 5000 and audioBytes 700.
        // With it false, the first file counts as audio, videoBytes is 0, and media1SizeBytes goes
        // into neither total.
        this.videoBytes = media0IsVideo ? media0SizeBytes : 0L;
        this.audioBytes = media0IsVideo ? media1SizeBytes : media0SizeBytes;
    }

    /** The manifest text that is saved as dash.mpd. */
    @Override
    public String toString() {
        return manifest;
    }
}
