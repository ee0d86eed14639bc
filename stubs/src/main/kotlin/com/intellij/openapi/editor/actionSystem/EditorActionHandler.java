// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

/** What an editor action does. */
public abstract class EditorActionHandler {
  private final boolean runForEachCaret;

  protected EditorActionHandler() { this(false); }

  /** A handler made with [runForEachCaret] runs once for each caret when it is given no caret. */
  protected EditorActionHandler(boolean runForEachCaret) { this.runForEachCaret = runForEachCaret; }

  /** Runs the handler; a {@link ForEachCaret} handler given no caret runs once for each caret. */
  public final void execute(Editor editor, Caret caret, DataContext dataContext) {
    if (caret == null && (this instanceof ForEachCaret || runForEachCaret)) editor.getCaretModel().runForEachCaret(c -> doExecute(editor, c, dataContext));
    else doExecute(editor, caret, dataContext);
  }

  /** Whether the action applies at [caret] (the primary caret when null). */
  public final boolean isEnabled(Editor editor, Caret caret, DataContext dataContext) {
    return isEnabledForCaret(editor, caret != null ? caret : editor.getCaretModel().getPrimaryCaret(), dataContext);
  }

  protected boolean isEnabledForCaret(Editor editor, Caret caret, DataContext dataContext) { return true; }

  protected abstract void doExecute(Editor editor, Caret caret, DataContext dataContext);

  /** A handler that runs for each caret. */
  public abstract static class ForEachCaret extends EditorActionHandler {
    @Override
    protected abstract void doExecute(@org.jetbrains.annotations.NotNull Editor editor, @org.jetbrains.annotations.NotNull Caret caret, DataContext dataContext);
  }
}
