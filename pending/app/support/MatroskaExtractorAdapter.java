/*
 * Holds a media3 MatroskaExtractor as an ExtractorComponent; the reference is fixed at
 * construction and adds no behaviour.
 */
package app.support;

import androidx.media3.extractor.mkv.MatroskaExtractor;

// Wraps a MatroskaExtractor
public final class MatroskaExtractorAdapter implements ExtractorComponent {

    public final MatroskaExtractor extractor;

    public MatroskaExtractorAdapter(MatroskaExtractor extractor) {
        this.extractor = extractor;
    }

}
