/*
 * Replaces each JBScrollPane inside a notebook inlay state with a
 * NotebookOutputNonStickyScrollPane built around the same view. It then revalidates and repaints
 * the state so the changed Swing tree is laid out and drawn again.
 */
package org.jetbrains.plugins.notebooks.jupyter.inlays.components

import com.intellij.ui.components.JBScrollPane
import javax.swing.JComponent
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputNonStickyScrollPane
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.InlayStateCustomizer
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.NotebookInlayState

class InlayStateScrollPaneCustomizer : InlayStateCustomizer {
  override fun customize(state: NotebookInlayState): NotebookInlayState {
    replaceAllScrollPanesWithJupyterOutputScrollPanes(state)
    state.revalidate()
    state.repaint()
    return state
  }


  private fun replaceAllScrollPanesWithJupyterOutputScrollPanes(root: JComponent) {
    val queue = mutableListOf<JComponent>()
    queue.add(root)

    while (queue.isNotEmpty()) {
      // Removing from the end makes the list a stack, so this is a depth-first walk.
      val c = queue.removeAt(queue.lastIndex)

      if (c is JBScrollPane) {
        val view = c.viewport.view
        val jupyterOutputScrollPane = NotebookOutputNonStickyScrollPane(view)
        val parent = c.parent
        // A scroll pane without a parent is left in place, and the new pane is appended after the
        // parent's other children, not at the removed pane's index.
        if (parent != null) {
          parent.remove(c)
          parent.add(jupyterOutputScrollPane)
        }
      }

      // Children are queued even after a swap, so the walk still goes through the old pane's
      // subtree.
      c.components.filterIsInstance<JComponent>().forEach { queue.add(it) }
    }
  }
}
