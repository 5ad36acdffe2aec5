/*
 * Immutable record of one codec event, tagged EventType.CODEC through the base class; the
 * constructor only stores its arguments, and isVideo is boxed so it may be null.
 */
package app.support;

public final class CodecEvent extends BaseEvent {
  public final long timeMs;
  public final Boolean isVideo;
  public final String codecName;
  public final CodecAction action;
  public final CodecSource source;
  public final int codecInstanceId;

  public CodecEvent(
      CodecAction codecAction,
      CodecSource codecSource,
      Boolean isVideo,
      String codecName,
      int codecInstanceId,
      long timeMs) {
    super(EventType.CODEC);
    this.timeMs = timeMs;
    this.isVideo = isVideo;
    this.codecName = codecName;
    this.action = codecAction;
    this.source = codecSource;
    this.codecInstanceId = codecInstanceId;
  }
}
