/*
 * Mutable holder for two formats and a selection; both constructors leave every field null.
 */
package app.support;

public final class TrackSelectionHolder {
  public Format2 primaryFormat;
  public Format2 secondaryFormat;
  public SelectionInfo selection;

  public TrackSelectionHolder() {
  }

  public TrackSelectionHolder(int i) {
  }
}
