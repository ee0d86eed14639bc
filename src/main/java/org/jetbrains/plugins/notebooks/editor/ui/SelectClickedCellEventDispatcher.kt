/*
 * An application service that, once installed on the IDE event queue, watches mouse releases in
 * notebook editors and moves the primary caret into the cell behind the clicked component.
 * dispatch first climbs from the clicked component through its parents looking for a backed
 * notebook editor. If none is found, it searches depth-first through children that contain the
 * click point. handleComponent reads the cell from the component's data context and moves the
 * caret only when it lies outside that cell. Every path returns false, so the click is never
 * consumed and normal handling still runs.
 */
package org.jetbrains.plugins.notebooks.editor.ui

import com.intellij.ide.DataManager
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.psi.PsiElement
import com.intellij.refactoring.suggested.endOffset
import com.intellij.refactoring.suggested.startOffset
import com.intellij.util.concurrency.ThreadingAssertions
import java.awt.AWTEvent
import java.awt.Component
import java.awt.Container
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.SwingUtilities
import org.jetbrains.plugins.notebooks.core.api.getNotebookPsiCell
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile

@Service
internal class SelectClickedCellEventDispatcher : IdeEventQueue.EventDispatcher, Disposable {

  companion object {
    private val LOG = Logger.getInstance(SelectClickedCellEventDispatcher::class.java);
  }

  /**
   * This flag is read and written only on the event dispatch thread, as ensureInstalled asserts.
   */
  private var installed = false;

  fun ensureInstalled() {
    ThreadingAssertions.assertEventDispatchThread()
    if (!installed) {
      // The service is its own parent disposable, so the dispatcher lives as long as the service.
      IdeEventQueue.getInstance().addDispatcher(this, this)
      installed = true
    }
  }

  override fun dispose() {
    // do nothing
  }

  override fun dispatch(e: AWTEvent): Boolean {
    val eventType = e.id
    if (eventType != MouseEvent.MOUSE_RELEASED) return false
    val started = System.nanoTime()
    val mouseEvent = e as MouseEvent
    if (mouseEvent.isConsumed) return false
    val sourceComponent = (mouseEvent.source as? Component) ?: return false
    var component: Component = sourceComponent
    try {
      while (true) {
        val editor = component.getEditor()
        if (editor != null) {
          // The editor comes from an ancestor, but the originally clicked component is what gets
          // handled.
          handleComponent(editor, sourceComponent as JComponent)
          return false
        }
        component = component.parent ?: break
      }

      // No notebook editor among the ancestors, search the clicked component's children
      depthFirstTraverse(sourceComponent, sourceComponent.getEditor(), mouseEvent.x, mouseEvent.y)
      return false
    }
    finally {
      // The timing is logged in the finally block, so every path after the early returns is
      // measured.
      val finishedAtNanos = System.nanoTime()
      if (LOG.isTraceEnabled) {
        LOG.trace("Handled mouse click event in ${(finishedAtNanos - started) / 1000.0} microseconds")
      }
    }
  }

  private fun Component.getEditor(): Editor? {
    // Only editors whose virtual file is a backed notebook file count, so ordinary editors are
    // ignored.
    return (this as? EditorComponentImpl)?.editor?.takeIf {
      BackedNotebookVirtualFile.isBacked(it.virtualFile)
    }
  }

  private fun handleComponent(editor: Editor, component: JComponent) {
    if (editor.getContentComponent() == component) {
      // Clicked the editor's content component itself, use default behavior
      return
    }
    val dataContext = DataManager.getInstance().getDataContext(component)
    val cell = dataContext.getNotebookPsiCell() ?: return
    val primaryCaret = editor.caretModel.primaryCaret
    // The range is inclusive, so a caret sitting exactly at the cell end counts as inside.
    if (primaryCaret.offset in cell.startOffset..cell.endOffset) {
      // The caret is already in the cell range
      return
    }
    // The caret is not in the cell range, move it there
    val lastChild = (cell as PsiElement).lastChild
    val lastChildStartOffset = lastChild.startOffset
    val lastChildEndOffset = lastChild.endOffset
    val y = editor.offsetToXY(lastChildStartOffset).y
    val sourceYInEditor = SwingUtilities.convertPoint(component, 0, 0, editor.getContentComponent()).y
    // Put the caret at the end of the cell's last child if it starts above the clicked component, otherwise at its start
    val newOffset = if (y < sourceYInEditor && lastChildStartOffset < lastChildEndOffset) {
      lastChildEndOffset - 1
    }
    else {
      lastChildStartOffset
    }
    primaryCaret.moveToOffset(newOffset)
    // A selection that neither starts nor ends at the new caret offset would be detached from it,
    // so it is cleared.
    if (primaryCaret.offset != primaryCaret.selectionStart && primaryCaret.offset != primaryCaret.selectionEnd) {
      // If the selection is not at the newly set caret offset - remove it
      primaryCaret.removeSelection()
    }
  }

  private fun depthFirstTraverse(component: Component, editor: Editor?, x: Int, y: Int): Boolean {
    // contains uses this component's own coordinates, and each level shifts the point by the
    // child's location. For example, a click at (50,80) with a child at (10,20) becomes (40,60)
    // for that child.
    if (component is Container && component.isVisible && component.contains(x, y)) {
      for (child in component.components) {
        if (child == null) continue
        val location = child.location
        // An editor found higher up is handed down, so deeper components reuse it.
        val result = depthFirstTraverse(child, editor.takeIf { it != null } ?: child.getEditor(), x - location.x, y - location.y)
        if (result) return true
      }
      // Children are tried first, so the deepest visible component containing the point is
      // handled, and true stops the search.
      if (component is JComponent && editor != null) {
        handleComponent(editor, component)
        return true
      }
    }
    return false
  }
}
