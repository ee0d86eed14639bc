// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

/** The selection of the primary caret. */
public interface SelectionModel {
  boolean hasSelection();

  /** Whether the primary caret, or with [anyCaret] any caret, has a selection. */
  default boolean hasSelection(boolean anyCaret) { return hasSelection(); }

  int getSelectionStart();

  int getSelectionEnd();

  void setSelection(int startOffset, int endOffset);

  void removeSelection();

  /**
   * Always null here, even with a selection.
   */
  default String getSelectedText() { return null; }
}
