/*
 * Captures selected notebook cells for copy and paste. The invoke factory reads each interval's
 * document text, the matching cells of a backed notebook file and the editor language.
 * pushToClipboard wraps the result in a transferable, and getFromClipboard reads it back, falling
 * back to plain clipboard text.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.lang.Language
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.ide.CopyPasteManager
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.editor.language
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines.Interval
import org.jetbrains.plugins.notebooks.visualization.getText
import java.awt.datatransfer.DataFlavor

class NotebookCellsContents(
  val rawText: String,
  val copiedIntervals: List<Interval>? = null,
  val jupyterCells: List<JupyterCellData>? = null,
  val language: Language? = null
) {
  fun pushToClipboard() = CopyPasteManager.getInstance().setContents(NotebookCellsTransferable(this))

  /**
   * Returning a new instance with soft-referenced internal data
   */
  fun copyWithSoftRef(): NotebookCellsContents {
    return NotebookCellsContents(rawText,
                                 copiedIntervals,
                                 jupyterCells?.map(JupyterCellData::copyWithSoftRef),
                                 language)
  }

  companion object {
    /**
     * Flavor built from this class, checked both by getFromClipboard and by the transferable.
     */
    val flavor: DataFlavor = DataFlavor(NotebookCellsContents::class.java, "class: ${NotebookCellsContents::class.java.simpleName}")

    /**
     * Prefers the full object; otherwise plain text becomes contents with only rawText set, after
     * addCellHeader gives it a leading cell marker.
     */
    fun getFromClipboard(): NotebookCellsContents? =
      CopyPasteManager.getInstance().contents?.let { contents ->
        contents.safeGetData<NotebookCellsContents>(flavor)
          ?: contents.safeGetData<String>(DataFlavor.stringFlavor)?.let { NotebookCellsContents(addCellHeader(it)) }
      }

    operator fun invoke(editor: EditorImpl, cells: List<Interval>): NotebookCellsContents {
      // Cell texts are joined with single newlines, so cells with texts a and b give a, newline,
      // b.
      val rawText = cells.joinToString("\n") { cell -> editor.document.getText(cell) }
      // Notebook cells are picked by each interval's ordinal, so ordinals must be valid indices
      // into the notebook's cells; jupyterCells stays null when the file is not backed or has no
      // notebook.
      val jupyterCells = editor.virtualFile?.let { BackedNotebookVirtualFile.takeIfBacked(it) }?.getNotebook()?.cells?.let { notebookCells ->
        cells.map { JupyterCellData(notebookCells[it.ordinal]) }.toList()
      }
      val language = runReadAction { editor.language }

      return NotebookCellsContents(rawText, cells, jupyterCells, language)
    }
  }

}
