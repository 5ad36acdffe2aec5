/*
 * Immutable record of one playback issue: its type, an optional numeric code and a message.
 */
package app.support;

public final class PlaybackIssue {
  public final PlaybackIssueType issue;
  public final String message;
  public final Integer code;

  public PlaybackIssue(PlaybackIssueType playbackIssueType, Integer code, String message) {
    this.issue = playbackIssueType;
    this.message = message;
    this.code = code;
  }
}
