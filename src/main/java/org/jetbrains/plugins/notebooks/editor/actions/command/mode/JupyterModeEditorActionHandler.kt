/*
 * Base editor handler that routes a key either to a Jupyter action, looked up by its class's
 * simple name, or to the original handler. It counts as enabled if either side is enabled. On
 * execution, the Jupyter action is preferred when it overrides the original or the original is
 * disabled, provided the action itself is enabled.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.injected.editor.EditorWindow
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction

abstract class JupyterModeEditorActionHandler(
  private val originalHandler: EditorActionHandler?,
  private val actionClass: Class<out JupyterEditorAction>,
  private val overridesOriginal: Boolean
) : EditorActionHandler() {

  final override fun isEnabledForCaret(editor: Editor, caret: Caret, dataContext: DataContext?) =
    isJupyterEditorActionEnabled(editor, dataContext) || originalHandler?.isEnabled(editor, caret, dataContext) == true

  protected open fun isJupyterEditorActionEnabled(editor: Editor, dataContext: DataContext?): Boolean {
    // Injected-fragment editors are unwrapped to their host editor, so the Jupyter check and the
    // action event both use the notebook editor.
    val actualEditor = if (editor is EditorWindow) editor.delegate else editor

    if (actualEditor.isJupyter) {
      val action = ActionManager.getInstance().getAction(actionClass.simpleName)
      val event = action.anActionEventForEditorAction(
        dataContext,
        actualEditor,
        actualEditor.keyEventForEditorAction()
      )
      // Enablement is found by running the action's update on a synthetic event and reading its
      // presentation.
      action.update(event)
      if (event.presentation.isEnabled) {
        return true
      }
    }

    return false
  }

  final override fun doExecute(editor: Editor, caret: Caret?, dataContext: DataContext?) {
    // Example: with overridesOriginal false and the original handler enabled, the original handler
    // runs even though the Jupyter action is enabled.
    val executeJupyterAction = (overridesOriginal || originalHandler?.isEnabled(editor, caret, dataContext) != true) &&
                               isJupyterEditorActionEnabled(editor, dataContext)
    if (executeJupyterAction) {
      val action = ActionManager.getInstance().getAction(actionClass.simpleName)
      action.actionPerformed(
        action.anActionEventForEditorAction(
        dataContext,
        editor,
        editor.keyEventForEditorAction()
      ))
    }
    else {
      originalHandler?.execute(editor, caret, dataContext)
    }
  }
}
