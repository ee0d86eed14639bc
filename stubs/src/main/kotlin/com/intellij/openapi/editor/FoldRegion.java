// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

/** A folded range of an editor's text. */
public interface FoldRegion extends RangeMarker {
  String getPlaceholderText();

  boolean isExpanded();

  void setExpanded(boolean expanded);

  /** A region made to stay folded. */
  default boolean shouldNeverExpand() { return false; }
}
