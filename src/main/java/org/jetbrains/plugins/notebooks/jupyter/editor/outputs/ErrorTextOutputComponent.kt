/*
 * Builds a text output component for a notebook error, backed by a console view that receives the
 * exception type and value.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.TextOutputComponent

class ErrorTextOutputComponent private constructor(
  editor: EditorImpl,
  exceptionType: String,
  exceptionValue: String
) : TextOutputComponent<JupyterErrorOutputConsoleView>(editor, JupyterErrorOutputConsoleView(editor.project!!, exceptionType, exceptionValue)) {

  companion object {

    /**
     * The editor must have a project; the console is set up only after construction, then its
     * filters are updated later.
     */
    fun createComponent(editor: EditorImpl, exceptionType: String, exceptionValue: String): ErrorTextOutputComponent {
      return ErrorTextOutputComponent(editor, exceptionType, exceptionValue).also {
        it.setupTextConsole(editor)
        TextOutputComponent.updateFiltersLater(it.console)
      }
    }
  }
}
