/*
 * Turns a DASH manifest's text into a download plan. resolve parses the XML and picks the
 * highest-bandwidth video and audio representations. It finds each one's absolute file URL and
 * removes every other representation. Then it points the chosen ones at the download's media0 and
 * media1 paths and serializes the result along with size estimates. getSizeInfo and parse run the
 * same whole parse on every call; the stored text never changes.
 */
package app.support;

import android.net.Uri;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A DASH manifest (MPD) given as text. A download takes the video representation of the highest
 * bandwidth as media0 and the audio one of the highest bandwidth as media1 (media0 when there is
 * no video); each is one file at its BaseURL. A size is bandwidth times the presentation duration.
 */
public final class DashManifest {
    public final String text;

    public DashManifest(String text) {
        this.text = text;
    }

    public final DashSizeInfo getSizeInfo(String downloadId) {
        return resolve(downloadId);
    }

    public final DashSizeInfo parse(String downloadId) {
        return resolve(downloadId);
    }

    /**
     * Returns null for a manifest that cannot be read or has no representation with an absolute
     * http(s) URL. The manifest of the result keeps only the chosen representations, whose
     * BaseURL points at the download's files in the provider.
     */
    public final DashSizeInfo resolve(String downloadId) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for the "*" namespace lookups and the getLocalName
            // checks; without it, local names come back null and no BaseURL is ever found.
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(this.text)));
            Element mpd = document.getDocumentElement();
            // A missing or malformed duration makes Duration.parse throw, which ends in null.
            // Fractions are dropped, so PT10.5S counts as 10 seconds.
            long durationSeconds = Duration.parse(mpd.getAttribute("mediaPresentationDuration")).getSeconds();
            Element video = null;
            Element audio = null;
            // Every representation is collected so the unchosen ones can be removed after the
            // loop, not while the live NodeList is being walked.
            List<Element> representations = new ArrayList<>();
            NodeList list = document.getElementsByTagNameNS("*", "Representation");
            for (int i = 0; i < list.getLength(); i++) {
                Element representation = (Element) list.item(i);
                representations.add(representation);
                String type = mediaType(representation);
                // bandwidth(null) is -1, so the first video or audio representation seen always
                // takes its slot. A later one replaces it only when strictly higher, so a tie
                // keeps the earlier one. A type that starts with neither, such as text, is never
                // chosen.
                if (type.startsWith("video") && bandwidth(representation) > bandwidth(video)) {
                    video = representation;
                } else if (type.startsWith("audio") && bandwidth(representation) > bandwidth(audio)) {
                    audio = representation;
                }
            }
            // With no video, audio moves into media0 and media1 stays null; with neither, there is
            // nothing to download.
            Element media0 = video != null ? video : audio;
            Element media1 = video != null ? audio : null;
            if (media0 == null) {
                return null;
            }
            String media0Url = fileUrl(media0);
            String media1Url = media1 != null ? fileUrl(media1) : null;
            // A chosen stream without an absolute http(s) URL makes the whole result null; the
            // stream is not simply dropped.
            if (media0Url == null || (media1 != null && media1Url == null)) {
                return null;
            }
            for (Element representation : representations) {
                if (representation != media0 && representation != media1) {
                    Node set = representation.getParentNode();
                    set.removeChild(representation);
                    // The count covers every descendant, so a set left with no representations is
                    // removed as well.
                    if (((Element) set).getElementsByTagNameNS("*", "Representation").getLength() == 0) {
                        set.getParentNode().removeChild(set);
                    }
                }
            }
            Uri download = DownloadUris.uriForDownloadId(downloadId);
            // Each path is appended to the download's URI. BaseURLs on outer elements are left as
            // they are.
            setBaseUrl(media0, download.buildUpon().appendPath("media0").build().toString());
            if (media1 != null) {
                setBaseUrl(media1, download.buildUpon().appendPath("media1").build().toString());
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            // Sizes are bits per second times seconds, divided by 8, in bytes: 4000000 for 60
            // seconds gives 30000000. media1's size is 0 when it is absent, and the last argument
            // says whether media0 is video.
            return new DashSizeInfo(writer.toString(), media0Url, bandwidth(media0) * durationSeconds / 8,
                    media1Url, media1 != null ? bandwidth(media1) * durationSeconds / 8 : 0L, video != null);
        } catch (Exception e) {
            // Any failure in parsing, numbers, URIs or the transform gives null, the same result
            // as an unusable manifest.
            return null;
        }
    }

    private static String mediaType(Element representation) {
        // An absent attribute reads as empty in DOM, so the lookup falls back from the
        // representation's mimeType to its set's mimeType and then to the set's contentType.
        Element set = (Element) representation.getParentNode();
        String type = representation.getAttribute("mimeType");
        if (type.isEmpty()) {
            type = set.getAttribute("mimeType");
        }
        return type.isEmpty() ? set.getAttribute("contentType") : type;
    }

    private static long bandwidth(Element representation) {
        // A present representation with a missing or non-numeric bandwidth throws
        // NumberFormatException, which resolve turns into null.
        return representation == null ? -1L : Long.parseLong(representation.getAttribute("bandwidth"));
    }

    /** Resolves the BaseURLs from the MPD down to the representation. */
    private static String fileUrl(Element representation) {
        List<String> bases = new ArrayList<>();
        // The walk stops at the Document, the first ancestor that is not an Element. Inserting at
        // 0 puts the MPD's BaseURL first and the representation's last.
        for (Node node = representation; node instanceof Element; node = node.getParentNode()) {
            Element base = baseUrlOf((Element) node);
            if (base != null) {
                bases.add(0, base.getTextContent().trim());
            }
        }
        URI url = null;
        for (String base : bases) {
            // Each level resolves against the one above, as URI.resolve does. An outer path ending
            // in /v/ with an inner video/1.mp4 gives /v/video/1.mp4, and an absolute inner base
            // replaces the outer one. URI.create throws on bad syntax.
            url = url == null ? URI.create(base) : url.resolve(base);
        }
        // No BaseURL at any level, or a result that is relative or not http(s), gives null.
        if (url == null || !("http".equals(url.getScheme()) || "https".equals(url.getScheme()))) {
            return null;
        }
        return url.toString();
    }

    private static Element baseUrlOf(Element element) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only the first BaseURL child counts; any later ones are passed over.
            if (child instanceof Element && "BaseURL".equals(child.getLocalName())) {
                return (Element) child;
            }
        }
        return null;
    }

    private static void setBaseUrl(Element representation, String url) {
        Element base = baseUrlOf(representation);
        if (base == null) {
            // A new BaseURL is created in the representation's own namespace and inserted as its
            // first child.
            base = representation.getOwnerDocument().createElementNS(representation.getNamespaceURI(), "BaseURL");
            representation.insertBefore(base, representation.getFirstChild());
        }
        // setTextContent replaces all of the element's existing text and children with the URL.
        base.setTextContent(url);
    }
}
