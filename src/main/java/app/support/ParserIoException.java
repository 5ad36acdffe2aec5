/*
 * Message-less IOException subtype; the int constructor ignores its argument.
 */
package app.support;

import java.io.IOException;

public final class ParserIoException extends IOException {
  public ParserIoException() {
  }

  public ParserIoException(int i) {
  }
}
