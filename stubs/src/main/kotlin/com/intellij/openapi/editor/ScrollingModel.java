// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

public interface ScrollingModel {
  void scrollTo(LogicalPosition position, ScrollType scrollType);

  void scrollToCaret(ScrollType scrollType);

  int getVerticalScrollOffset();
}
