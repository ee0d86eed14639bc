// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.command.undo;

/** A change that the Edit menu can undo and redo. */
public interface UndoableAction {
  void undo();

  void redo();
}
