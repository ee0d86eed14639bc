// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

import java.util.List;

public interface CaretModel {
  Caret getPrimaryCaret();

  Caret getCurrentCaret();

  List<Caret> getAllCarets();

  int getCaretCount();

  default int getOffset() { return getPrimaryCaret().getOffset(); }

  default LogicalPosition getLogicalPosition() { return getPrimaryCaret().getLogicalPosition(); }

  default void moveToOffset(int offset) { getPrimaryCaret().moveToOffset(offset); }

  default void moveToLogicalPosition(LogicalPosition position) { getPrimaryCaret().moveToLogicalPosition(position); }

  default void moveToVisualPosition(VisualPosition position) { getPrimaryCaret().moveToVisualPosition(position); }

  /** Whether the editor offers more than one caret: the stand-in's editors do. */
  default boolean supportsMultipleCarets() { return true; }

  Caret addCaret(LogicalPosition position, boolean makePrimary);

  boolean removeCaret(Caret caret);

  void removeSecondaryCarets();

  void runBatchCaretOperation(Runnable runnable);

  void runForEachCaret(CaretAction action);

  /** Tells [listener] of the carets' moves. */
  void addCaretListener(com.intellij.openapi.editor.event.CaretListener listener);

  /** Tells [listener] of the carets' moves until [parentDisposable] is disposed. */
  void addCaretListener(com.intellij.openapi.editor.event.CaretListener listener, com.intellij.openapi.Disposable parentDisposable);
}
