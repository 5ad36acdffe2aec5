/*
 * Receives parsed container metadata on behalf of a TrackGroupEntry and passes it on. Seek
 * timestamps are appended to the owner's list under the owner's lock. Movie XML is relayed to
 * whichever of the owner's renderers also listen for metadata. Spherical V1 XML is parsed into an
 * equirectangular projection whose angular spans come from the panorama and cropped sizes, and the
 * result is handed to TrackGroupEntry.applyProjection.
 */
package app.support;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public final class SphericalMetadataForwarder implements MetadataListener {
    public final TrackGroupEntry owner;

    public SphericalMetadataForwarder(TrackGroupEntry trackGroupEntry) {
        this.owner = trackGroupEntry;
    }

    @Override // app.support.MetadataListener
    public final void onFindVideoSeekTimestamp(long timestampMs) {
        // Locking on the owner serializes this append only with other code that also synchronizes
        // on that same owner.
        synchronized (this.owner) {
            this.owner.seekTimestamps.add(timestampMs);
        }
    }

    @Override // app.support.MetadataListener
    public final void onMovieMetadataXml(String xmlMetadata) {
        List<Renderer> list = this.owner.renderers;
        if (list != null) {
            for (Renderer renderer : list) {
                // Renderers that do not implement MetadataListener are skipped, and a null list
                // means nothing is forwarded.
                if (renderer instanceof MetadataListener) {
                    ((MetadataListener) renderer).onMovieMetadataXml(xmlMetadata);
                }
            }
        }
    }

    @Override // app.support.MetadataListener
    public final void onSphericalV1Xml(String xmlMetadata) {
        TrackInfoProvider2 a;
        try {
            DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
            Preconditions3.checkNotNull(newInstance);
            // the metadata comes from media files, so DOCTYPE declarations (and with them external entities) are refused
            try {
                // If the parser does not support the feature, parsing continues with the factory's
                // default settings.
                newInstance.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // the parser does not support this feature
            }
            Document parseXml = StringUtils.parseXml(xmlMetadata, newInstance);
            Preconditions3.checkNotNull(parseXml);
            // Without a ProjectionType element the XML yields no projection, and null is later
            // passed to applyProjection.
            if (parseXml.getElementsByTagName("GSpherical:ProjectionType").getLength() < 1) {
                a = null;
            } else {
                Integer num = ConfigDefaults.DEFAULT_MODE;
                String a2 = TrackInfoProvider2.getElementText("GSpherical:StereoMode", "", parseXml);
                // map the stereo mode text to its layout; anything unmatched keeps the default
                int hashCode = a2.hashCode();
                // The hash is compared first and the text is then confirmed with equals. The outer
                // branch does nothing, so its string keeps DEFAULT_MODE, as does any text that
                // matches neither layout.
                if (hashCode != 3357411) {
                    if (hashCode != 1028134102) {
                        if (hashCode == 1736247715 && a2.equals("top-bottom")) {
                            num = ConfigDefaults.TOP_BOTTOM;
                        }
                    } else if (a2.equals("left-right")) {
                        num = ConfigDefaults.LEFT_RIGHT;
                    }
                }
                int i;
                int i2;
                try {
                    i = Integer.parseInt(TrackInfoProvider2.getElementText("GSpherical:FullPanoWidthPixels", "0", parseXml));
                    i2 = Integer.parseInt(TrackInfoProvider2.getElementText("GSpherical:CroppedAreaImageWidthPixels", "0", parseXml));
                } catch (NumberFormatException e) {
                    Logger1.warn("VideoProjection", "Failed to parse panorama width values from spherical V1 XML", e);
                    // One bad number resets both widths, which selects the full 360-degree span
                    // below.
                    i = 0;
                    i2 = 0;
                }
                // This is the cropped share of 360 degrees: a full width of 4000 and a cropped
                // width of 2000 give 2000 * 360 / 4000 = 180.
                float f = (i == 0 || i2 == 0) ? 360.0f : (i2 * 360.0f) / i;
                int i3;
                int i4;
                try {
                    i3 = Integer.parseInt(TrackInfoProvider2.getElementText("GSpherical:FullPanoHeightPixels", "0", parseXml));
                    i4 = Integer.parseInt(TrackInfoProvider2.getElementText("GSpherical:CroppedAreaImageHeightPixels", "0", parseXml));
                } catch (NumberFormatException e2) {
                    Logger1.warn("VideoProjection", "Failed to parse panorama height values from spherical V1 XML", e2);
                    i4 = 0;
                    i3 = 0;
                }
                // The vertical span works the same way out of 180 degrees: a full height of 2000
                // and a cropped height of 1000 give 90.
                float f2 = (i3 == 0 || i4 == 0) ? 180.0f : (i4 * 180.0f) / i3;
                ProjectionType3 projectionType = ProjectionType3.EQUIRECTANGULAR;
                ProjectionSourceImpl projectionSourceImpl = new ProjectionSourceImpl();
                projectionSourceImpl.mesh = new ProjectionMesh(projectionSourceImpl, f, f2, 0.0f, 0.0f);
                projectionSourceImpl.projectionType = projectionType;
                a = new TrackInfoProvider2(projectionSourceImpl, num, "V1", false);
            }
        } catch (Exception e3) {
            // Any failure, including a checkNotNull failure or a parse error, is logged with the
            // raw XML and yields no projection.
            Logger2.warn("VideoProjection", StringUtils.concat("Parsing of spherical metadata failed: ", xmlMetadata, StringBuilderUtils.newStringBuilder()), e3);
            a = null;
        }
        // This runs on every path, so the owner is also told when no projection was found.
        TrackGroupEntry.applyProjection(a, this.owner);
    }
}
