/*
 * Creates and matches notebook output components for web-rendered outputs. createComponent asks
 * JupyterWebOutputApi for a component and its disposable, tags the component with the data key as
 * a client property, and adds a gutter painter for the execution count. match reads that property
 * back and returns SAME only when the stored key equals the new one, otherwise NONE, so a changed
 * output leads to a new component instead of an update.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.openapi.editor.impl.EditorImpl
import javax.swing.JComponent
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.JupyterWebOutputApi
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory

class JupyterBrowserOutputComponentFactory : NotebookOutputComponentFactory<JComponent, JupyterBrowserOutputDataKey> {
  override val componentClass = JComponent::class.java
  override val outputDataKeyClass = JupyterBrowserOutputDataKey::class.java

  override fun match(component: JComponent, outputDataKey: JupyterBrowserOutputDataKey): NotebookOutputComponentFactory.Match {
    // A component without the property, or with a value of another type, never matches.
    val firstKey = component.getClientProperty(KEY) as? JupyterBrowserOutputDataKey
                   ?: return NotebookOutputComponentFactory.Match.NONE

    // The key is a data class, so equality compares info and executionCount; a rerun with a new
    // count therefore gives NONE.
    return if (firstKey == outputDataKey) {
      NotebookOutputComponentFactory.Match.SAME
    }
    else {
      NotebookOutputComponentFactory.Match.NONE
    }
  }

  override fun updateComponent(
    editor: EditorImpl,
    component: JComponent,
    outputDataKey: JupyterBrowserOutputDataKey
  ): Unit = TODO("Not implemented since we do not use COMPATIBLE match")

  override fun createComponent(
    editor: EditorImpl,
    output: JupyterBrowserOutputDataKey
  ): NotebookOutputComponentFactory.CreatedComponent<JComponent>? {
    output ?: return null

    val (component, disposable) = JupyterWebOutputApi.getJupyterWebOutputApi(editor).createComponent(output.info)
    // Storing the key on the component is what lets match recognise it later.
    component.putClientProperty(KEY, output)

    return NotebookOutputComponentFactory.CreatedComponent(
      component,
      NotebookOutputComponentFactory.WidthStretching.STRETCH_AND_SQUEEZE,
      gutterPainter = output.createGutterPainter(),
      isEditorDisposable = false,
      wouldEmbeddedButtonsOverlapContent = false,
      collapseText = { JupyterBundle.message("notebook.collapsed.web.output.text", component.width, component.height) },
      disposable = disposable
    )
  }

  private companion object {
    @Deprecated("")
    const val KEY = "NotebookOutputDataKey"
  }
}
