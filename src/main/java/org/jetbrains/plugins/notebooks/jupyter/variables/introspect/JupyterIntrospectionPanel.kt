/*
 * A read-only, scrollable text view of reformatted introspection text for the tool window. Each
 * update discards the previous text area and scroll pane and builds new ones. The panel can wrap
 * itself in a closable content whose lifetime is bound to the panel.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.introspect

import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.JBTextArea
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import javax.swing.BorderFactory
import javax.swing.JScrollPane

internal class JupyterIntrospectionPanel(text: String) : SimpleToolWindowPanel(false), Disposable {
  private var scrollPane: JScrollPane? = null

  init {
    showIntrospectionInfo(text)
  }

  fun showIntrospectionInfo(text: String) {
    // Clears the previous scroll pane so that repeated updates replace it instead of stacking a
    // second one.
    removeAll()
    val initLabel = JBTextArea().apply {
      this.text = reformatIntrospectionText(text)
      border = BorderFactory.createEmptyBorder(20, 20, 0, 0)
      isEditable = false
    }
    scrollPane = ScrollPaneFactory.createScrollPane(initLabel, true).also {
      add(it)
    }
    repaint()
  }

  fun scrollToStart() {
    // The init block always sets the scroll pane, so after construction this jumps to the top.
    scrollPane?.verticalScrollBar?.let {
      it.value = 0
    }
  }

  fun createContent(): Content {
    return ContentFactory.getInstance().createContent(this, JupyterBundle.message("jupyter.introspection"), true).apply {
      component = this@JupyterIntrospectionPanel
      setShouldDisposeContent(true)
      // Registers the content as a child of the panel, so disposing the panel also disposes the
      // content.
      Disposer.register(this@JupyterIntrospectionPanel, this)
    }
  }

  override fun dispose() {}
}
