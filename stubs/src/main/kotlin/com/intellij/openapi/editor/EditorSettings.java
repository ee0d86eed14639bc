// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

/** The view settings of an editor. */
public interface EditorSettings {
  boolean isUseSoftWraps();

  void setUseSoftWraps(boolean use);

  boolean isAdditionalPageAtBottom();

  void setAdditionalPageAtBottom(boolean add);

  /** Gutter areas: nothing is painted here. */
  default boolean isLineMarkerAreaShown() { return false; }

  default void setLineMarkerAreaShown(boolean shown) {}

  default boolean isLineNumbersShown() { return false; }

  /**
   * Ignored here: isLineNumbersShown() stays false.
   */
  default void setLineNumbersShown(boolean shown) {}
}
