/*
 * Checks whether an XmlPullParser is on a start tag or end tag with a given name. The values 2 and
 * 3 are XmlPullParser's START_TAG and END_TAG event types.
 */
package app.support;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlTagMatchers {
  public static boolean isEndTagNamed(String str, XmlPullParser xmlPullParser) throws XmlPullParserException {
    // The name is read only when the event type matches, so other events never reach getName.
    return xmlPullParser.getEventType() == 3 && xmlPullParser.getName().equals(str);
  }

  public static boolean isStartTagNamed(String str, XmlPullParser xmlPullParser) throws XmlPullParserException {
    return xmlPullParser.getEventType() == 2 && xmlPullParser.getName().equals(str);
  }
}
