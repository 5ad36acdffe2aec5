/*
 * Holds the parsed XMPMeta in one public final field, set once at construction.
 */
package app.support;

import com.adobe.internal.xmp.XMPMeta;

/** A parsed XMP packet (Adobe's XMP core). */
public final class XmpMetadata {
    public final XMPMeta meta;

    public XmpMetadata(XMPMeta meta) {
        this.meta = meta;
    }
}
