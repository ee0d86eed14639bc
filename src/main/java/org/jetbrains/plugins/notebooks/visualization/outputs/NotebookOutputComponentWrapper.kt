package org.jetbrains.plugins.notebooks.visualization.outputs

import com.intellij.openapi.extensions.ExtensionPointName
import javax.swing.JPanel

/**
 * Adds its parts (such as a toolbar) to the panel of each output.
 */
interface NotebookOutputComponentWrapper {
  /**
   * Adds to the given panel in place; nothing is returned.
   */
  fun wrap(component: JPanel)

  companion object {
    // @JvmField lets Java read EP_NAME as a static field.
    @JvmField
    val EP_NAME: ExtensionPointName<NotebookOutputComponentWrapper> =
      ExtensionPointName.create("org.jetbrains.plugins.notebooks.editor.outputs.notebookOutputComponentWrapper")
  }
}
