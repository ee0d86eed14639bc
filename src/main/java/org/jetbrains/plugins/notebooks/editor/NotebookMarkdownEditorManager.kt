/*
 * Keeps a per-cell flag that says whether a markdown cell shows as a rendered inlay or as editable
 * text, and keeps that flag list aligned with the cell insertions, removals, swaps and edits
 * reported by the interval pointer factory. One manager per editor is created lazily by get. get
 * wires up the pointer, cell-execution, editor-mode and caret listeners, then asks the inlay
 * manager to build inlays for the markdown cells. Rendering is switched off when a rendered cell
 * is edited, when carets sit in it on entering edit mode, or when it is opened by click or
 * keyboard. It is switched back on when the cell is executed. Extension helpers map PSI cells,
 * indices and offsets to intervals, pointers and markdown inlay controllers.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.lang.Language
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiDocumentManager
import com.intellij.refactoring.suggested.endOffset
import com.intellij.refactoring.suggested.startOffset
import it.unimi.dsi.fastutil.booleans.BooleanArrayList
import java.util.Collections
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.core.api.lang.NotebookLanguage
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.actions.CellExecutionListener
import org.jetbrains.plugins.notebooks.jupyter.actions.CellRunMode
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NOTEBOOK_EDITOR_MODE
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorModeListener
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.setMode
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointersEvent
import org.jetbrains.plugins.notebooks.visualization.getCell
import org.jetbrains.plugins.notebooks.visualization.getCellByOffset
import org.jetbrains.plugins.notebooks.visualization.getFirstContentLine

/**
 * Only get can build an instance, and it stores the result under a user-data key. renderedCells is
 * indexed by cell ordinal, so every insert, remove and swap must be mirrored here or later lookups
 * hit the wrong cell.
 */
internal class NotebookMarkdownEditorManager private constructor(private val editor: EditorImpl) : CellExecutionListener, NotebookEditorModeListener {
  /**
   * State of the cell: rendered or editable
   */
  private val renderedCells: BooleanArrayList = BooleanArrayList(BooleanArray(NotebookCellLines.get(editor).intervals.size) { true })

  @TestOnly
  fun getRenderedCells() = renderedCells.toList()

  /**
   * Changes are applied in the order the event lists them, because each one shifts the ordinals
   * that the next one refers to.
   */
  private val intervalPointerListener = object : NotebookIntervalPointerFactory.ChangeListener {
    override fun onUpdated(event: NotebookIntervalPointersEvent) {
      // A whole-text replacement is handled apart from ordinary typing: inserted markdown cells
      // come back rendered, and an edit does not clear the flag directly.
      val isWholeTextReplaced = event.cellLinesEvent?.documentEvent?.isWholeTextReplaced == true
      for (change in event.changes) {
        when (change) {
          is NotebookIntervalPointersEvent.OnInserted -> {
            onInserted(change, isWholeTextReplaced)
          }
          is NotebookIntervalPointersEvent.OnSwapped -> {
            onSwapped(change.firstOrdinal, change.secondOrdinal)
          }
          is NotebookIntervalPointersEvent.OnRemoved -> {
            onRemoved(change.ordinals)
          }
          is NotebookIntervalPointersEvent.OnEdited -> {
            onEdited(change.ordinal, isWholeTextReplaced)
          }
        }
      }
    }

    private fun onInserted(event: NotebookIntervalPointersEvent.OnInserted, isWholeTextReplaced: Boolean) {
      val ordinals = event.ordinals
      if (isWholeTextReplaced) {
        // Inserted markdown cells start out rendered
        renderedCells.addAll(
          ordinals.first, event.subsequentPointers.map {
            NotebookCellLines.CellType.MARKDOWN == it.interval.type
          }
        )
      }
      else {
        // Ordinary inserts start as editable. For example, ordinals 3..5 insert three false flags
        // at index 3, and the old index 3 moves to 6.
        renderedCells.addAll(ordinals.first, Collections.nCopies(ordinals.last + 1 - ordinals.first, false))
      }
    }

    private fun onEdited(ordinal: Int, isWholeTextReplaced: Boolean) {
      // A cell that is already editable has no inlay to drop, so there is nothing to do.
      if (!renderedCells.getBoolean(ordinal)) return

      if (!isWholeTextReplaced) {
        renderedCells[ordinal] = false
      }

      // Drop the existing inlay of the edited cell right away
      val (controller, interval) = getControllerInterval(editor, NotebookCellLines.get(editor).intervals[ordinal]) ?: return
      stopRendering(controller, interval)
    }

    private fun onRemoved(ordinals: IntRange) {
      // The end index is exclusive, so the range 2..4 removes indices 2, 3 and 4.
      renderedCells.removeElements(ordinals.first, ordinals.last + 1)
    }

    private fun onSwapped(firstOrdinal: Int, secondOrdinal: Int) {
      // The second cell's flag is saved first so the first cell can receive it after being
      // overwritten.
      val firstOrdinalValue = renderedCells.getBoolean(secondOrdinal)
      renderedCells[secondOrdinal] = renderedCells.getBoolean(firstOrdinal)
      renderedCells[firstOrdinal] = firstOrdinalValue
    }
  }

  companion object {
    private val key = Key<NotebookMarkdownEditorManager>("markdownEditorManager")

    fun get(editor: EditorImpl): NotebookMarkdownEditorManager {
      // Only the first call for an editor creates and wires a manager; later calls return the
      // stored one. Every subscription is tied to editor.disposable and ends with the editor.
      var manager = editor.getUserData(key)
      if (manager == null) {
        manager = NotebookMarkdownEditorManager(editor)
        val pointerFactory = NotebookIntervalPointerFactory.get(editor)
        pointerFactory.changeListeners.addListener(manager.intervalPointerListener, editor.disposable)
        editor.putUserData(key, manager)

        editor.notebook.run {
          notebook.listeners.cellExecutionListeners.add(manager, editor.disposable)
        }

        ApplicationManager.getApplication().messageBus.connect(editor.disposable).subscribe(NOTEBOOK_EDITOR_MODE, manager)
        editor.caretModel.addCaretListener(JupyterMarkdownEditorCaretListener(editor), editor.disposable)

        // The inlay manager must be registered on the editor before this call.
        val inlayManager = NotebookCellInlayManager.get(editor) ?: throw AssertionError("Register inlay manager first")
        // All flags start true, so this builds rendered inlays for every markdown cell at
        // creation.
        inlayManager.update(
          NotebookCellLines.get(editor).intervals.mapNotNull {
            if (it.type == NotebookCellLines.CellType.MARKDOWN) pointerFactory.create(it)
            else null
          }
        )
      }

      return manager
    }
  }

  /**
   * Starts as EDIT, so an EDIT notification that arrives before any other mode is ignored.
   */
  private var prevMode = NotebookEditorMode.EDIT

  override fun onModeChange(mode: NotebookEditorMode) {
    if (mode == prevMode) return
    prevMode = mode
    // Only a change into EDIT opens cells. The work runs later on the UI thread and is skipped if
    // the editor has been disposed by then.
    if (mode != NotebookEditorMode.EDIT) return
    invokeLater {
      if (!editor.isDisposed) {
        disableRenderingForCellsWithCarets()
      }
    }
  }

  private fun disableRenderingForCellsWithCarets() {
    val cellLines = NotebookCellLines.get(editor)
    val pointerFactory = NotebookIntervalPointerFactory.get(editor)
    for (caret in editor.caretModel.allCarets) {
      // The first interval from the caret's line is the cell that contains the caret.
      val interval = cellLines.intervalsIterator(caret.logicalPosition.line).next()
      if (interval.type == NotebookCellLines.CellType.MARKDOWN && renderedCells.getBoolean(interval.ordinal)) {
        renderedCells[interval.ordinal] = false
        // The caret is placed at the start of the cell's first content line before the inlay is
        // rebuilt as plain text.
        caret.moveToOffset(editor.document.getLineStartOffset(interval.getFirstContentLine()))
        NotebookCellInlayManager.get(editor)?.update(pointerFactory.create(interval))
      }
    }
  }

  fun disableRenderingForCell(cell: NotebookCellLines.Interval, moveCarets: Boolean) {
    // Code cells and already editable cells are left alone, so repeated calls do nothing.
    if (cell.type != NotebookCellLines.CellType.MARKDOWN || !renderedCells.getBoolean(cell.ordinal)) return
    renderedCells[cell.ordinal] = false
    if (moveCarets) {
      for (caret in editor.caretModel.allCarets) {
        val line = caret.logicalPosition.line
        // Only carets inside this cell's lines are moved; carets in other cells stay where they
        // are.
        if (line in cell.lines) {
          caret.moveToOffset(editor.document.getLineStartOffset(cell.getFirstContentLine()))
        }
      }
    }

    val pointer = NotebookIntervalPointerFactory.get(editor).create(cell)
    NotebookCellInlayManager.get(editor)?.update(pointer)
  }

  override fun cellExecuted(notebook: JupyterNotebook, cell: NotebookIntervalPointer, cellRunMode: CellRunMode) {
    // The pointer may no longer resolve to a cell, for example after removal; then nothing
    // happens.
    val interval = cell.get() ?: return
    if (interval.type != NotebookCellLines.CellType.MARKDOWN) {
      return
    }
    // Running a markdown cell renders it again, and its inlay is rebuilt right away.
    renderedCells[interval.ordinal] = true
    NotebookCellInlayManager.get(editor)?.updateImmediately(interval.lines)
  }

  /**
   * The inlay manager asks this before creating an inlay, so a false flag leaves the cell as text.
   */
  fun shouldCreateMarkdownInlay(interval: NotebookCellLines.Interval) = renderedCells.getBoolean(interval.ordinal)

  fun userMovedCaretToCellWithKeyboard(controller: NotebookMarkdownInlayController) {
    moveCaretToCell(controller, currentMode() == NotebookEditorMode.EDIT)
  }

  fun browserClicked(controller: NotebookMarkdownInlayController, clickCount: Int) {
    // A single click only moves the caret. Two or more clicks switch to EDIT mode and open the
    // cell for editing.
    val singleClick = clickCount == 1
    if (!singleClick) {
      setMode(NotebookEditorMode.EDIT)
    }
    moveCaretToCell(controller, !singleClick)
  }

  fun stopRendering(controller: NotebookMarkdownInlayController, interval: NotebookCellLines.Interval) {
    // The controller is destroyed before the flag is cleared, and the refresh then rebuilds that
    // cell's lines without the rendered inlay.
    controller.destroy()
    renderedCells[interval.ordinal] = false
    NotebookCellInlayManager.get(editor)?.updateImmediately(interval.lines)
  }

  private fun moveCaretToCell(controller: NotebookMarkdownInlayController, openCellForEditing: Boolean) {
    val lines = controller.lines ?: return
    // The caret goes to the start of the line after the first line in the controller's range. When
    // the controller has no lines, nothing moves.
    val offset = editor.document.getLineStartOffset(lines.first + 1)
    editor.caretModel.moveToOffset(offset)
    if (openCellForEditing) {
      // The cell is looked up again from the new caret offset instead of being taken from the
      // controller.
      stopRendering(controller, editor.getCellByOffset(offset))
    }
  }
}

val Editor.isNotebook: Boolean
  get() {
    // True only when the editor's PSI file language has NotebookLanguage as its base language.
    val baseLanguage = language?.baseLanguage
    return baseLanguage == NotebookLanguage
  }

/**
 * Null when there is no project, the project is disposed, or the document has no PSI file.
 */
val Editor.language: Language?
  get() = project?.takeIf { !it.isDisposed }
    ?.let { PsiDocumentManager.getInstance(it).getPsiFile(document) }?.language

fun Editor.getInterval(psiCell: JupyterPsiCell): NotebookCellLines.Interval? {
  // An empty PSI cell has no interval and gives null.
  if (psiCell.startOffset == psiCell.endOffset) return null
  val line = document.getLineNumber(psiCell.startOffset)
  return NotebookCellLines.get(this).intervalsIterator(line).next()
}

fun Editor.getIntervalPointer(cell: JupyterPsiCell): NotebookIntervalPointer? {
  val interval = getInterval(cell) ?: return null
  return NotebookIntervalPointerFactory.get(this).create(interval)
}

fun Editor.getIntervalPointer(index: Int): NotebookIntervalPointer? {
  // An index outside the cell list gives null instead of throwing.
  val interval = NotebookCellLines.get(this).intervals.getOrNull(index) ?: return null
  return NotebookIntervalPointerFactory.get(this).create(interval)
}

fun Editor.getAllIntervalPointers(): List<NotebookIntervalPointer> {
  val factory = NotebookIntervalPointerFactory.get(this)
  return NotebookCellLines.get(this).intervals.map(factory::create)
}

internal fun getControllerInterval(
  editor: Editor,
  offset: Int,
): Pair<NotebookMarkdownInlayController, NotebookCellLines.Interval>? {
  // A disposed editor gives null before any document access.
  if (editor.isDisposed) return null
  val line = editor.document.getLineNumber(offset)
  return getControllerInterval(editor, editor.getCell(line))
}

internal fun getControllerInterval(
  editor: Editor,
  interval: NotebookCellLines.Interval,
): Pair<NotebookMarkdownInlayController, NotebookCellLines.Interval>? {
  if (editor.isDisposed) return null

  if (interval.type != NotebookCellLines.CellType.MARKDOWN) {
    return null
  }

  // Uses the first markdown controller among the interval's inlays, and gives null when there is
  // none.
  val controller = NotebookCellInlayManager.get(editor)?.inlaysForInterval(interval)
    ?.filterIsInstance<NotebookMarkdownInlayController>()
    ?.firstOrNull() ?: return null

  return Pair(controller, interval)
}
