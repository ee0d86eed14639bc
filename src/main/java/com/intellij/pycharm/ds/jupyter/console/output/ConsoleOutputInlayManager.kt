/*
 * Attaches rich-output block inlays to a console history editor and keeps the view scrolled to the
 * newest output. One manager is created per EditorImpl, stored in the editor's user data so get
 * can find it, subscribed to output events on the application message bus, and disposed together
 * with the editor. showData asks the notebook output inlay factory for a controller for one line,
 * passing the controllers already placed on that line, and records the result under its inlay.
 * When output is created or resized, console editors scroll to the end of the document plus the
 * height of the affected lines' block inlays.
 */
package com.intellij.pycharm.ds.jupyter.console.output

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.util.keyFMap.KeyFMap
import com.jetbrains.python.PythonLanguage
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleService
import org.jetbrains.plugins.notebooks.visualization.getNotebookCellEditorScrollingPositionKeeper
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayController
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputInlayController
import org.jetbrains.plugins.notebooks.visualization.outputs.OUTPUT_LISTENER
import org.jetbrains.plugins.notebooks.visualization.outputs.OutputListener
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.IntRange

class ConsoleOutputInlayManager private constructor(val editor: EditorImpl): Disposable {

  /**
   * Controllers created by showData, keyed by their inlay so that block elements found in a range
   * can be mapped back to them.
   */
  private val controllers = mutableMapOf<Inlay<*>, NotebookCellInlayController>()

  fun initialize() {
    editor.putUserData(key, this)

    // The connection is tied to the editor's disposable, so the subscription ends when the editor
    // is disposed.
    val connection = ApplicationManager.getApplication().messageBus.connect(editor.disposable)
    connection.subscribe(
      OUTPUT_LISTENER,
      object : OutputListener {
        override fun beforeOutputCreated(editor: Editor, line: Int) {
          // do nothing
        }
        override fun outputCreated(editor: Editor, line: Int) {
          updateScrollPosition(editor, line)
        }

        override fun outputSizeUpdated(editor: Editor, line: Int?) {
          updateScrollPosition(editor, line)
        }
      }
    )

    // Registering on the editor's disposable makes dispose run when the editor goes away.
    Disposer.register(editor.disposable, this)
  }

  private fun updateScrollPosition(editor: Editor, line: Int?) {
    // Output events are broadcast for every editor, so non-console editors are ignored here.
    if (editor.editorKind != EditorKind.CONSOLE) {
      return
    }

    // Scroll past the end of the document, including the block inlays of the updated output lines.
    var yOffset = editor.logicalPositionToXY(LogicalPosition(editor.document.lineCount, 0)).y
    val startOffsetToUpdate = editor.document.getLineStartOffset(line ?: max((editor.document.lineCount - 2), 0))
    val endOffsetToUpdate = editor.document.getLineEndOffset(line ?: max((editor.document.lineCount - 1), 0))
    val afterHeight = editor.inlayModel.getBlockElementsInRange(startOffsetToUpdate, endOffsetToUpdate).sumOf { it.heightInPixels }
    yOffset += afterHeight
    editor.scrollingModel.scrollVertically(yOffset)

    // The cell position is saved only for editors whose file is marked with the Jupyter console
    // key.
    val isConsole = editor.virtualFile?.getUserData(JupyterConsoleService.CONSOLE_KEY) == true
    if (isConsole) {
      val keeper = editor.getNotebookCellEditorScrollingPositionKeeper()
      keeper?.saveSelectedCellPosition()
    }
  }

  /**
   * Builds a one-line synthetic code cell interval with the Python language, so the output factory
   * can treat a console line as a notebook cell.
   */
  private fun getLastLineInterval(lastLine: Int): ListIterator<NotebookCellLines.Interval> {
    val interval = NotebookCellLines.Interval(
      lastLine, NotebookCellLines.CellType.CODE, lastLine..lastLine, NotebookCellLines.MarkersAtLines.TOP,
      KeyFMap.EMPTY_MAP.plus(NotebookCellLines.INTERVAL_LANGUAGE_KEY, PythonLanguage.INSTANCE)
    )
    return listOf(interval).listIterator()
  }

  fun showData(editor: EditorEx, line: Int) {
    val providers = NotebookCellInlayController.Factory.EP_NAME.extensionList
    // Existing controllers on this line are handed to the factory, so it can reuse or replace
    // them.
    val matchedControllers: List<NotebookCellInlayController> = getMatchingInlaysForLines(line..line)
    val outputFactory = providers.find { it is NotebookOutputInlayController.Factory }
    val controller = (outputFactory as? NotebookOutputInlayController.Factory)?.compute(editor as EditorImpl, matchedControllers, getLastLineInterval(line))
    // Null when no output factory is registered or the factory returns nothing; nothing is
    // recorded then.
    if (controller == null) return
    controllers[controller.inlay] = controller
  }

  private fun getMatchingInlaysForLines(
    lines: IntRange,
  ): List<NotebookCellInlayController> {
    return getMatchingInlaysForOffsets(
      editor.document.getLineStartOffset(saturateLine(lines.first)),
      editor.document.getLineEndOffset(saturateLine(lines.last))
    )
  }

  /**
   * Clamps a line into [0, lineCount - 1]; with 5 lines, 7 becomes 4, and an empty document gives
   * 0.
   */
  private fun saturateLine(line: Int) = min(line, editor.document.lineCount - 1).coerceAtLeast(0)

  private fun getMatchingInlaysForOffsets(startOffset: Int, endOffset: Int): List<NotebookCellInlayController> {
    // Block inlays not created through showData have no entry and are dropped by mapNotNull.
    return editor.inlayModel.getBlockElementsInRange(startOffset, endOffset).mapNotNull { controllers[it] }
  }

  /**
   * Only forgets the recorded controllers; the inlays are not touched here.
   */
  override fun dispose() {
    controllers.clear()
  }

  companion object {
    private val key = Key.create<ConsoleOutputInlayManager>(
      ConsoleOutputInlayManager::class.java.name
    )

    @JvmStatic
    fun install(editor: EditorEx) {
      if (editor is EditorImpl) {
        ConsoleOutputInlayManager(editor).initialize()
      }
    }

    @JvmStatic
    fun get(editor: Editor): ConsoleOutputInlayManager? {
      return key.get(editor)
    }
  }
}
