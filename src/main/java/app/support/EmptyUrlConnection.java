/*
 * URL connection with nothing to fetch: connect does nothing, and each input stream is a new empty
 * one that ends at once.
 */
package app.support;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class EmptyUrlConnection extends URLConnection {
  public EmptyUrlConnection(URL url) {
    super(url);
  }

  @Override
  public final void connect() {}

  @Override
  public final InputStream getInputStream() {
    return new ByteArrayInputStream(new byte[0]);
  }
}
