/*
 * Kinds of playback issue, each pairing a severity level with the lowercase string stored in
 * value.
 */
package app.support;

public enum PlaybackIssueType {
  UNKNOWN(IssueLevel.UNKNOWN, "unknown"),
  CANT_PLAY(IssueLevel.ERROR, "cant_play"),
  PLAYER_ERROR(IssueLevel.ERROR, "player_error"),
  NO_AUDIO(IssueLevel.WARNING, "no_audio"),
  BLACK_SCREEN(IssueLevel.WARNING, "black_screen"),
  PLAYER_WARNING(IssueLevel.WARNING, "player_warning"),
  PLAYER_INFO(IssueLevel.INFORMATIONAL, "player_info"),
  CAPTIONING_ERROR(IssueLevel.WARNING, "captioning_error");

  public final String value;
  /**
   * Severity comes from the level argument alone, so CAPTIONING_ERROR counts as WARNING.
   */
  public final IssueLevel level;

  private PlaybackIssueType(IssueLevel issueLevel, String value) {
    this.value = value;
    this.level = issueLevel;
  }
}
