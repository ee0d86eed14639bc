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

  /** Selects the caret's line with its line break. */
  default void selectLineAtCaret() {
    Document document = getEditor().getDocument();
    int line = document.getLineNumber(getOffset());
    int end = line + 1 < document.getLineCount() ? document.getLineStartOffset(line + 1) : document.getTextLength();
    setSelection(document.getLineStartOffset(line), end);
  }

  default VisualPosition getVisualPosition() { return getEditor().offsetToVisualPosition(getOffset()); }

  /**
   * Visual taken as logical: no folds or soft wraps here.
   */
  default void moveToVisualPosition(VisualPosition position) { moveToLogicalPosition(new LogicalPosition(position.line, position.column)); }

  /** Moves by lines and columns on screen; with selection the selection grows from where it was anchored. */
  default void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean scrollToCaret) {
    int anchor = !hasSelection() ? getOffset() : getSelectionStart() == getOffset() ? getSelectionEnd() : getSelectionStart();
    VisualPosition from = getVisualPosition();
    moveToVisualPosition(new VisualPosition(Math.max(0, from.line + lineShift), Math.max(0, from.column + columnShift)));
    if (withSelection) setSelection(Math.min(anchor, getOffset()), Math.max(anchor, getOffset()));
    else removeSelection();
    if (scrollToCaret) getEditor().getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
  }
}
