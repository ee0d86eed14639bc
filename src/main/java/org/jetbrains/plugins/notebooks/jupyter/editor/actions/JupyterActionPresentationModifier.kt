/*
 * Extension point through which plugins adjust how actions are presented in the Jupyter editor.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Extension point that allows plugins to customize action presentation in Jupyter Editor.
 */
interface JupyterActionPresentationModifier {
  companion object {
    private const val ID = "org.jetbrains.plugins.notebooks.jupyter.jupyterActionPresentationModifier"
    private val EP_NAME = ExtensionPointName.create<JupyterActionPresentationModifier>(ID)


    /**
     * Calls every registered extension in turn on the same event. Later extensions therefore see,
     * and can overwrite, the presentation changes made by earlier ones.
     */
    fun modifyPresentation(action: AnAction, event: AnActionEvent) {
      EP_NAME.extensions.forEach { it.modifyPresentation(action, event) }
    }
  }

  fun modifyPresentation(action: AnAction, event: AnActionEvent)
}
