/*
 * Shows introspection text in the Jupyter tool window and reuses a single panel across calls. The
 * remembered content is refreshed in place while the window still holds it; otherwise a new panel
 * and content are created and remembered. Either way, that content is selected, and the panel
 * scrolls to the top once the window is shown.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.introspect

import com.intellij.openapi.project.Project
import com.intellij.ui.content.Content
import org.jetbrains.plugins.notebooks.jupyter.server.ui.getOrCreateJupyterToolWindow

class JupyterIntrospectionManager {
  private var content: Content? = null

  fun updateIntrospectionInfo(project: Project, text: String) {
    val toolWindow = getOrCreateJupyterToolWindow(project)
    val contentManager = toolWindow.contentManager
    val contents = contentManager.contents
    // The remembered content may no longer be in the window, or may still be null; in both cases a
    // fresh panel is built.
    val existingPanel = if (contents.contains(content)) {
      content?.component as? JupyterIntrospectionPanel
    } else {
      null
    }
    val introspectionPanel = if (existingPanel == null) {
      JupyterIntrospectionPanel(text).also {
        val newContent = it.createContent()
        contentManager.addContent(newContent)
        content = newContent
      }
    } else {
      existingPanel.showIntrospectionInfo(text)
      existingPanel
    }
    content?.let { contentManager.setSelectedContent(it) }
    // Scrolling runs in the show callback, after the window has become visible.
    toolWindow.show {
      introspectionPanel.scrollToStart()
    }
  }
}
