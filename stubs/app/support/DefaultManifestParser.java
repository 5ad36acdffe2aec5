// Stand-in for the video player library's default manifest parser (renamed into app.support): a
// DASH manifest's video representations (its audio ones when it has no video), each one file at
// its BaseURL resolved against the manifest's URI.
package app.support;

import android.net.Uri;
import java.io.StringReader;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses the MPD with the platform's DOM parser and sorts the chosen representations by bandwidth,
 * highest first; segment templates and lists are ignored, and so is the kind given to the
 * constructor.
 */
public final class DefaultManifestParser implements ManifestParserLike {
    public DefaultManifestParser(int kind) {
    }

    @Override
    public Manifest parse(Uri uri, String text) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
            Element mpd = document.getDocumentElement();
            boolean live = "dynamic".equals(mpd.getAttribute("type"));
            String duration = mpd.getAttribute("mediaPresentationDuration");
            long durationMs = duration.isEmpty() ? -1 : Duration.parse(duration).toMillis();
            List<Element> video = new ArrayList<>();
            List<Element> audio = new ArrayList<>();
            NodeList list = document.getElementsByTagNameNS("*", "Representation");
            for (int i = 0; i < list.getLength(); i++) {
                Element representation = (Element) list.item(i);
                String type = attribute(representation, "mimeType");
                type = type.isEmpty() ? attribute(representation, "contentType") : type;
                (type.startsWith("audio") ? audio : video).add(representation);
            }
            List<Element> chosen = video.isEmpty() ? audio : video;
            chosen.sort((a, b) -> Long.compare(number(b, "bandwidth"), number(a, "bandwidth")));
            Format2[] formats = new Format2[chosen.size()];
            Uri[] urls = new Uri[chosen.size()];
            for (int i = 0; i < formats.length; i++) {
                Element representation = chosen.get(i);
                String mime = attribute(representation, "mimeType");
                formats[i] = new Format2(representation.getAttribute("id"), (int) number(representation, "bandwidth"), -1,
                        (int) number(representation, "width"), (int) number(representation, "height"),
                        attribute(representation, "codecs"), mime.isEmpty() ? null : mime, live);
                urls[i] = Uri.parse(fileUrl(uri, representation));
            }
            return new Manifest(formats, urls, durationMs);
        } catch (Exception e) {
            throw new IllegalArgumentException("not a DASH manifest: " + uri, e);
        }
    }

    /** The representation's attribute, else its adaptation set's. */
    private static String attribute(Element representation, String name) {
        String value = representation.getAttribute(name);
        return value.isEmpty() ? ((Element) representation.getParentNode()).getAttribute(name) : value;
    }

    private static long number(Element representation, String name) {
        String value = attribute(representation, name);
        return value.isEmpty() ? -1 : Long.parseLong(value);
    }

    private static String fileUrl(Uri manifestUri, Element representation) {
        List<String> bases = new ArrayList<>();
        for (Node node = representation; node instanceof Element; node = node.getParentNode()) {
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element && "BaseURL".equals(child.getLocalName())) {
                    bases.add(0, child.getTextContent().trim());
                    break;
                }
            }
        }
        URI url = URI.create(manifestUri.toString());
        for (String base : bases) {
            url = url.resolve(base);
        }
        return url.toString();
    }
}
