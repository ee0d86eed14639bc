package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor

/**
 * What the product adds to the Jupyter console: the action that opens it and the output inlays of its history editor.
 */
interface JupyterConsoleCustomizer {
  fun getJupyterConsoleAction(): AnAction

  fun addConsoleOutputInlayManager(editor: Editor)

  companion object {
    // The single application-level service that the product registers.
    fun getInstance(): JupyterConsoleCustomizer = service()
  }
}
