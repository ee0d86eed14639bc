/*
 * Routes per-caret movement actions in notebook editors to a mode-specific JupyterCaretMoveHandler
 * or to the platform's original handler. Subclasses only supply the handlers. The choice is made
 * again on every execution from the registry flag, whether the editor is Jupyter, and the current
 * notebook mode.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import com.intellij.openapi.util.registry.Registry
import org.jetbrains.annotations.ApiStatus.Internal
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode

/**
 * Manages Jupyter-specific behavior during caret movement in a notebook editor.
 * Directs caret movement to [editModeHandler] or [commandModeHandler] based on the current notebook mode.
 */
@Internal
open class JupyterCaretMovement(
  private val originalHandler: EditorActionHandler?,
  val editModeHandler: JupyterCaretMoveHandler? = null,
  val commandModeHandler: JupyterCaretMoveHandler? = null,
) : EditorActionHandler.ForEachCaret() {
  /**
   * Read on each call, and defaults to true when the registry key is missing.
   */
  private val isEnabled: Boolean
    get() = Registry.`is`("python.ds.jupyter.custom.movement", true)

  /**
   * Availability follows the original handler, and with none the action stays enabled.
   */
  override fun isEnabledForCaret(editor: Editor, caret: Caret, dataContext: DataContext?): Boolean =
    originalHandler?.isEnabled(editor, caret, dataContext) ?: true

  override fun doExecute(editor: Editor, caret: Caret, dataContext: DataContext?) {
    if (!caret.isValid) return

    // tryMove returns Unit, never null, so the original handler runs only when no Jupyter handler
    // was chosen.
    getSuitableJupyterHandler(editor)?.tryMove(editor, caret, dataContext, originalHandler)
    ?: originalHandler?.execute(editor, caret, dataContext)
  }

  private fun getSuitableJupyterHandler(editor: Editor): JupyterCaretMoveHandler? =
    if (isEnabled && editor.isJupyter) {
      // A mode without a handler yields null, which hands that mode back to the original handler.
      when (currentMode()) {
        NotebookEditorMode.EDIT -> editModeHandler
        NotebookEditorMode.COMMAND -> commandModeHandler
      }
    }
    else {
      null
    }
}
