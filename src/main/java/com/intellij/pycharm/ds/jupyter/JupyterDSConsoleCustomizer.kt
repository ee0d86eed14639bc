/*
 * Connects the Jupyter console to this setup by supplying the registered action that shows the
 * console and by installing ConsoleOutputInlayManager on a given editor.
 */
package com.intellij.pycharm.ds.jupyter

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.pycharm.ds.jupyter.console.output.ConsoleOutputInlayManager
import org.jetbrains.plugins.notebooks.jupyter.JupyterConsoleCustomizer
import org.jetbrains.plugins.notebooks.jupyter.actions.getAction
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.actions.JupyterConsoleShowAction

internal class JupyterDSConsoleCustomizer : JupyterConsoleCustomizer {
  override fun getJupyterConsoleAction(): AnAction =
    getAction(JupyterConsoleShowAction::class.java)

  override fun addConsoleOutputInlayManager(editor: Editor) {
    // The cast throws ClassCastException for any editor that is not an EditorEx.
    ConsoleOutputInlayManager.install(editor as EditorEx)
  }
}
