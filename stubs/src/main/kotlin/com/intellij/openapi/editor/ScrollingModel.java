// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

public interface ScrollingModel {
  void scrollTo(LogicalPosition position, ScrollType scrollType);

  void scrollToCaret(ScrollType scrollType);

  int getVerticalScrollOffset();
  /** Scrolls to the y of [scrollOffset] pixels, in the editor's grid of 16-pixel lines. */
  default void scrollVertically(int scrollOffset) { scrollTo(new LogicalPosition(scrollOffset / 16, 0), ScrollType.MAKE_VISIBLE); }

  default int getHorizontalScrollOffset() { return 0; }

  /** Scrolls to the offsets; the stand-in shows no view. */
  default void scroll(int horizontalOffset, int verticalOffset) {}

  /**
   * An empty rectangle here; the host gives the area in view.
   */
  default java.awt.Rectangle getVisibleArea() { return new java.awt.Rectangle(); }

  /** The visible area where a running scroll ends; the stand-in does not animate. */
  default java.awt.Rectangle getVisibleAreaOnScrollingFinished() { return getVisibleArea(); }

  default void addVisibleAreaListener(com.intellij.openapi.editor.event.VisibleAreaListener listener) {}

  default void removeVisibleAreaListener(com.intellij.openapi.editor.event.VisibleAreaListener listener) {}
}
