/*
 * Severity levels that PlaybackIssueType attaches to each kind of issue.
 */
package app.support;

public enum IssueLevel {
  UNKNOWN,
  ERROR,
  WARNING,
  INFORMATIONAL;

  private IssueLevel() {}
}
