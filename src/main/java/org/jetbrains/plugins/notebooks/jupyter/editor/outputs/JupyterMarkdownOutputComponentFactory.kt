/*
 * Builds markdown HTML panes for notebook outputs and decides whether an existing pane can be
 * reused. createComponent renders the key's markdown and stores that text on the pane as a client
 * property keyed by this factory. match reads the text back and returns SAME only when it equals
 * the new key's markdown, otherwise NONE. updateComponent leaves the pane as it is.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.openapi.editor.impl.EditorImpl

import javax.swing.JEditorPane

import org.jetbrains.plugins.notebooks.jupyter.editor.markdown.JupyterMarkdownHtmlPane
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory

class JupyterMarkdownOutputComponentFactory : NotebookOutputComponentFactory<JEditorPane, JupyterMarkDownKey> {
  override val componentClass: Class<JEditorPane> = JEditorPane::class.java
  override val outputDataKeyClass: Class<JupyterMarkDownKey> = JupyterMarkDownKey::class.java

  override fun match(component: JEditorPane, outputDataKey: JupyterMarkDownKey): NotebookOutputComponentFactory.Match {
    // A pane made elsewhere has no such property, so the as? cast yields null, which never equals
    // a String, and the result is NONE.
    val markdown = component.getClientProperty(this) as? String
    return if (markdown == outputDataKey.markdown)
      NotebookOutputComponentFactory.Match.SAME
    else
      NotebookOutputComponentFactory.Match.NONE
  }

  override fun updateComponent(editor: EditorImpl,
                               component: JEditorPane,
                               outputDataKey: JupyterMarkDownKey) {
  }

  override fun createComponent(editor: EditorImpl,
                               output: JupyterMarkDownKey): NotebookOutputComponentFactory.CreatedComponent<JEditorPane> {
    // The stored text must be the same string that match later compares against.
    return JupyterMarkdownHtmlPane(editor, null, output.markdown)
      .also { it.putClientProperty(this, output.markdown) }
      .let {
        // The pane stretches and squeezes with the available width, and the final lambda returns
        // an empty string on every call.
        NotebookOutputComponentFactory.CreatedComponent(it,
                                                        NotebookOutputComponentFactory.WidthStretching.STRETCH_AND_SQUEEZE,
                                                        null, false, false, { "" })
      }
  }
}
