package org.jetbrains.plugins.notebooks.visualization

import com.intellij.lang.LanguageExtension
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.util.Key

/** The selected cells of a notebook editor: regions of adjacent cells, one of them primary. */
interface NotebookCellSelectionModel {
  val primarySelectedCell: NotebookCellLines.Interval
  val primarySelectedRegion: List<NotebookCellLines.Interval>
  val selectedRegions: List<List<NotebookCellLines.Interval>>
  val selectedCells: List<NotebookCellLines.Interval>

  fun isSelectedCell(cell: NotebookCellLines.Interval): Boolean

  /** Adds [cell] to the selection, as the primary one when [makePrimary]. */
  fun selectCell(cell: NotebookCellLines.Interval, makePrimary: Boolean = false)

  fun removeSelection(cell: NotebookCellLines.Interval)

  fun selectSingleCell(cell: NotebookCellLines.Interval)
}

/** Makes the selection model of a notebook editor, per language (extension point notebookCellSelectionModelProvider). */
interface NotebookCellSelectionModelProvider {
  fun create(editor: Editor): NotebookCellSelectionModel

  companion object {
    private val key = LanguageExtension<NotebookCellSelectionModelProvider>("org.jetbrains.plugins.notebooks.notebookCellSelectionModelProvider")

    /** The provider of the document's language, else a selection that follows the carets. */
    fun create(editor: Editor): NotebookCellSelectionModel {
      val language = FileDocumentManager.getInstance().getFile(editor.document)?.let { (it.fileType as? LanguageFileType)?.language }
      // The carets' selection stands in when the document has no file, no language or no provider
      // for its language.
      return language?.let { key.forLanguage(it) }?.create(editor) ?: CaretBasedCellSelectionModel(editor)
    }
  }
}

/**
 * The cells under the carets are the selected ones: a caret with a selection selects every cell that the selection
 * touches, a region; the primary caret's cell is the primary one.
 */
class CaretBasedCellSelectionModel(private val editor: Editor) : NotebookCellSelectionModel {
  private val cellLines: NotebookCellLines
    get() = NotebookCellLines.get(editor)

  override val primarySelectedCell: NotebookCellLines.Interval
    get() = editor.getCell(editor.caretModel.primaryCaret.logicalPosition.line)

  override val primarySelectedRegion: List<NotebookCellLines.Interval>
    get() = regionOf(editor.caretModel.primaryCaret)

  override val selectedRegions: List<List<NotebookCellLines.Interval>>
    get() = editor.caretModel.allCarets.map(::regionOf).distinct()

  override val selectedCells: List<NotebookCellLines.Interval>
    get() = selectedRegions.flatten().distinct().sorted()

  private fun regionOf(caret: com.intellij.openapi.editor.Caret): List<NotebookCellLines.Interval> {
    val document = editor.document
    val first = document.getLineNumber(caret.selectionStart)
    val last = document.getLineNumber(caret.selectionEnd)
    return editor.getCells(first..last)
  }

  override fun isSelectedCell(cell: NotebookCellLines.Interval): Boolean = cell in selectedCells

  override fun selectCell(cell: NotebookCellLines.Interval, makePrimary: Boolean) {
    // For a cell that is already selected, no caret is added, so [makePrimary] has no effect.
    if (isSelectedCell(cell)) return
    editor.caretModel.addCaret(LogicalPosition(cell.getFirstContentLine().coerceAtMost(cell.lines.last), 0), makePrimary)
  }

  override fun removeSelection(cell: NotebookCellLines.Interval) {
    val carets = editor.caretModel.allCarets
    for (caret in carets) {
      // The primary caret always stays, so the primary cell keeps its selection. Only carets whose
      // line is in the cell go. A caret elsewhere whose selection reaches into the cell stays.
      if (caret.logicalPosition.line in cell.lines && caret != editor.caretModel.primaryCaret) {
        editor.caretModel.removeCaret(caret)
      }
    }
  }

  override fun selectSingleCell(cell: NotebookCellLines.Interval) {
    // Secondary carets and the selection go first, so the one caret that is moved selects just
    // this cell.
    editor.caretModel.removeSecondaryCarets()
    editor.selectionModel.removeSelection()
    val line = cell.getFirstContentLine().coerceAtMost(cell.lines.last)
    editor.caretModel.moveToLogicalPosition(LogicalPosition(line, 0))
  }
}

private val CELL_SELECTION_MODEL_KEY = Key.create<NotebookCellSelectionModel>("org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel")

/** Whether the editor's document has cells to select. */
val Editor.hasCellSelectionModelSupport: Boolean
  get() = NotebookCellLines.hasSupport(this)

/** The cell selection of a notebook editor, made on first use; null for other editors. */
val Editor.cellSelectionModel: NotebookCellSelectionModel?
  get() {
    if (!hasCellSelectionModelSupport) return null
    // Made once per editor and kept in its user data, so later calls return the same model.
    return getUserData(CELL_SELECTION_MODEL_KEY) ?: NotebookCellSelectionModelProvider.create(this).also { putUserData(CELL_SELECTION_MODEL_KEY, it) }
  }
