/*
 * Stream handler whose URLs open an EmptyUrlConnection, so reading them yields no bytes.
 */
package app.support;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class EmptyUrlStreamHandler extends URLStreamHandler {
  @Override
  public final URLConnection openConnection(URL url) {
    return new EmptyUrlConnection(url);
  }
}
