// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.editor.Document;

public abstract class BasicUndoableAction implements UndoableAction {
  protected BasicUndoableAction(Document... documents) {}
}
