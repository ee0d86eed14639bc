// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.Nullable;

/** The folded ranges of an editor's text. */
public interface FoldingModel {
  /** Runs [operation], which adds or changes regions, as one change. */
  void runBatchFoldingOperation(Runnable operation);

  /** A new region over [startOffset, endOffset), shown as [placeholderText] when folded; null for an empty range. */
  @Nullable FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText);

  /** The collapsed region that holds [offset], if any. */
  @Nullable FoldRegion getCollapsedRegionAtOffset(int offset);

  /**
   * The caret flags are ignored here.
   */
  default void runBatchFoldingOperation(Runnable operation, boolean allowMovingCaret, boolean keepRelativeCaretPosition) { runBatchFoldingOperation(operation); }

  FoldRegion[] getAllFoldRegions();

  void removeFoldRegion(FoldRegion region);

  /** A new region, folded when it [neverExpands]; null for an empty range. */
  @Nullable FoldRegion createFoldRegion(int startOffset, int endOffset, String placeholder, @Nullable FoldingGroup group, boolean neverExpands);
}
