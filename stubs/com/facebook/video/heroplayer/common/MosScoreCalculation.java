// Stand-in for the maker's player library's quality score (MOS, 0-100) of a format. Formula (own):
// a format scores 100 * sqrt(min(width, maxWidth) / 1920), capped at 100; unknown sizes score 0.
package com.facebook.video.heroplayer.common;

import app.support.Format2;

public final class MosScoreCalculation {
    private MosScoreCalculation() {}

    /** The score of a format shown at most maxWidth wide (0: no limit). */
    public static float A00(Format2 format, int maxWidth, boolean usePlaybackCsvqm) {
        return format == null ? 0f : A01(format.width, maxWidth);
    }

    /** The score of a video width shown at most maxWidth wide (0: no limit). */
    public static float A01(int width, int maxWidth) {
        if (width <= 0) {
            return 0f;
        }
        int shown = maxWidth > 0 ? Math.min(width, maxWidth) : width;
        return (float) Math.min(100.0, 100.0 * Math.sqrt(shown / 1920.0));
    }

    /** The width a codec string names as avc1/hvc1/av01 level (the level's typical width), 0 unknown. */
    public static int A02(String codec) {
        if (codec == null) {
            return 0;
        }
        String[] parts = codec.split("\\.");
        if (parts.length < 2 || !parts[0].startsWith("avc1") || parts[1].length() < 6) {
            return 0;
        }
        int level = Integer.parseInt(parts[1].substring(4, 6), 16);
        return level >= 50 ? 3840 : level >= 40 ? 1920 : level >= 31 ? 1280 : 640;
    }
}
