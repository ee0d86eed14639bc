// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

/** A handler that changes the text: it runs in a write action (the start's one thread writes in place). */
public abstract class EditorWriteActionHandler extends EditorActionHandler {
  protected EditorWriteActionHandler() { this(false); }

  protected EditorWriteActionHandler(boolean runForEachCaret) { super(runForEachCaret); }

  @Override
  protected void doExecute(Editor editor, Caret caret, DataContext dataContext) {
    // No write action is taken here, unlike the IDE.
    executeWriteAction(editor, caret, dataContext);
  }

  /**
   * This body is empty here, so the stub changes nothing.
   */
  public void executeWriteAction(Editor editor, Caret caret, DataContext dataContext) {}
}
