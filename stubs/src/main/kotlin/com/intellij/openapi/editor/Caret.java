// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolder;

/** A caret: its offset, and the selection that it holds. */
public interface Caret extends UserDataHolder {
  Editor getEditor();

  int getOffset();

  LogicalPosition getLogicalPosition();

  void moveToOffset(int offset);

  void moveToLogicalPosition(LogicalPosition position);

  boolean hasSelection();

  int getSelectionStart();

  int getSelectionEnd();

  void setSelection(int startOffset, int endOffset);

  void removeSelection();

  boolean isValid();
}
