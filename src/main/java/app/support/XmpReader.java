/*
 * Parses an XMP string with XMPMetaFactory into XmpMetadata, rewrapping the library's XMPException
 * as the app's checked XmpException so callers catch one type.
 */
package app.support;

import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPMetaFactory;

public final class XmpReader {
    private XmpReader() {}

    public static XmpMetadata parse(String xmp) throws XmpException {
        try {
            return new XmpMetadata(XMPMetaFactory.parseFromString(xmp));
        } catch (XMPException e) {
            throw new XmpException(e);
        }
    }
}
