/*
 * Builds and refreshes the console component that displays a Jupyter error output: the exception
 * type, its value and the traceback. createComponent creates an ErrorTextOutputComponent and
 * writes the traceback into its console as stderr. match compares the console's current strings
 * with the key's traceback to choose between reusing the component as-is and updating it.
 * updateComponent assigns the new type and value, then replaces the console content.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.execution.process.ProcessOutputType
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.getOldStrings
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.setContent
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory

class JupyterErrorOutputComponentFactory : NotebookOutputComponentFactory<ErrorTextOutputComponent, JupyterErrorOutputDataKey> {
  override val componentClass: Class<ErrorTextOutputComponent> = ErrorTextOutputComponent::class.java
  override val outputDataKeyClass: Class<JupyterErrorOutputDataKey> = JupyterErrorOutputDataKey::class.java

  /**
   * SAME is returned only when the traceback lines are exactly equal; any other traceback yields
   * COMPATIBLE and is never reported as a mismatch.
   */
  override fun match(component: ErrorTextOutputComponent, outputDataKey: JupyterErrorOutputDataKey): NotebookOutputComponentFactory.Match =
    if (component.console.getOldStrings() == outputDataKey.traceback) NotebookOutputComponentFactory.Match.SAME
    else NotebookOutputComponentFactory.Match.COMPATIBLE

  override fun updateComponent(editor: EditorImpl, component: ErrorTextOutputComponent, outputDataKey: JupyterErrorOutputDataKey) {
    component.console.exceptionType = outputDataKey.exceptionType
    component.console.exceptionValue = outputDataKey.exceptionValue
    component.console.setContent(outputDataKey.traceback, ProcessOutputType.STDERR)
  }

  override fun createComponent(editor: EditorImpl, output: JupyterErrorOutputDataKey): NotebookOutputComponentFactory.CreatedComponent<ErrorTextOutputComponent> {
    val component = ErrorTextOutputComponent.createComponent(editor, output.exceptionType, output.exceptionValue)
    component.console.setContent(output.traceback, ProcessOutputType.STDERR)
    // The last argument is a function reference, so the "type: value" text is built from the key
    // when it is asked for, not at creation.
    return NotebookOutputComponentFactory.CreatedComponent(
      component,
      NotebookOutputComponentFactory.WidthStretching.STRETCH_AND_SQUEEZE,
      null,
      false,
      true,
      output::exceptionTypeAndValue
    )
  }
}
