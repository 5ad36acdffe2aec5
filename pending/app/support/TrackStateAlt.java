/*
 * Holds a mutable Format and SeekableExtractor, both null until set; the int constructor ignores
 * its argument.
 */
package app.support;

import com.lorletix.android.exoplayer2.Format;

/* Alt variant of app.support.TrackState2 */

public final class TrackStateAlt {

    public Format format;
    public SeekableExtractor seekable;

    public TrackStateAlt() {}

    public TrackStateAlt(int i) {}

}
