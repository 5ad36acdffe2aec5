/*
 * Maps numeric playback error codes to readable names.
 */
package app.support;

public abstract class PlaybackErrorCode {
  public String value;

  /**
   * Codes 0 to 13 each have a name. Any other code, such as 14 or -1, gives GraphQLQueryError, and
   * a null code throws NullPointerException when unboxed.
   */
  public static String toErrorName(Integer code) {
    switch (code.intValue()) {
      case 0:
        return "NetworkError";
      case 1:
        return "HTTPError";
      case 2:
        return "VideoDecodeError";
      case 3:
        return "AudioDecodeError";
      case 4:
        return "GenericDecodeError";
      case 5:
        return "VideoCodecNotSupportedError";
      case 6:
        return "AudioCodecNotSupportedError";
      case 7:
        return "ManifestParseError";
      case 8:
        return "MP4ParseError";
      case 9:
        return "WEBMParseError";
      case 10:
        return "SIDXParseError";
      case 11:
        return "GenericParseError";
      case 12:
        return "RuntimeError";
      case 13:
        return "DRMError";
      default:
        return "GraphQLQueryError";
    }
  }
}
