/*
 * Handles drops of files onto a notebook editor. When the dropped file list contains CSV files, it
 * inserts generated code cells right after the cell under the drop point and runs them. A file
 * list with no CSV files goes to the platform's file drop handler instead. `tryDrop` filters the
 * transfer data; `createAndRunCells` finds the target cell, asks a `CsvDropHandler` for cell
 * bodies, inserts them in one write command, commits the document and runs exactly the new cells.
 * Errors raised during cell creation are logged and reported as a failed drop.
 */
package org.jetbrains.plugins.notebooks.editor.handlers

import com.intellij.ide.dnd.DnDDropHandler
import com.intellij.ide.dnd.DnDEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.impl.text.FileDropHandler
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.util.PathUtil
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.core.impl.actions.insertCells
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.editor.getAllIntervalPointers
import org.jetbrains.plugins.notebooks.fus.DataDropHandlerCollector
import org.jetbrains.plugins.notebooks.jupyter.actions.runCells
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getCells
import java.awt.Point
import java.awt.datatransfer.Transferable
import java.io.File

class JupyterEditorDropHandler(editor: Editor) : DnDDropHandler.WithResult {
  /**
   * Handles file-list drops that contain no CSV files.
   */
  private val fileDropHandler = FileDropHandler(editor)

  override fun tryDrop(event: DnDEvent?): Boolean {
    if (event == null) return false

    val flavors = event.transferDataFlavors ?: return false
    // Only file-list drops are handled here; any other data, such as plain text, makes the method
    // return false.
    val fileListFlavor = flavors.firstOrNull { it.isFlavorJavaFileListType } ?: return false
    val impl = event.handlerComponent as? EditorComponentImpl
    val editor = impl?.editor ?: return false
    val project = editor.project ?: return false
    val data = event.getTransferData(fileListFlavor) as? List<*> ?: return false
    val files = data.asSequence()
      .filterIsInstance<File>()
      .filter { file -> file.isFile && PathUtil.getFileExtension(file.path)?.lowercase() == "csv" }

    if (files.count() == 0) {
      @Suppress("UnstableApiUsage")
      fileDropHandler.handleDrop(event as Transferable, editor.project, null)
      return true
    }

    // Any exception, including a missing insertion cell, is logged and turned into false.
    return try {
      createAndRunCells(editor, event.point, project, files)
      true
    }
    catch (e: Exception) {
      LOG.warn("Error during cells creation on drag and drop of $files", e)
      false
    }
  }

  private fun createAndRunCells(
    editor: EditorImpl,
    dropPoint: Point,
    project: Project,
    files: Sequence<File>,
  ) {
    val currentLine = minOf(editor.xyToLogicalPosition(dropPoint).line, editor.document.lineCount - 1)
    val cellLines = NotebookCellLines.get(editor)
    val interval = cellLines.getCells(IntRange(currentLine, currentLine)).firstOrNull()
                   ?: throw IllegalStateException("Can't find cell insertion position")
    val lastCellOrdinalBeforeExecuted = interval.ordinal
    val allCellsCountBeforeExecuted = editor.getCells(IntRange(0, currentLine)).size

    // With no applicable handler or helper, nothing is inserted, yet `tryDrop` still reports
    // success.
    val csvDropHandler = CsvDropHandler.findApplicable(editor) ?: return
    val cellEditHelper = NotebookCellLinesEditHelper.get(editor) ?: return

    WriteCommandAction.writeCommandAction(project).withName(csvDropHandler.commandName).run<Throwable> {
      // Each file's index is passed to the handler, every body becomes a code cell, and all cells
      // are joined into one text inserted after the target cell; the size of the returned list is
      // the number of cells to run.
      val cellCountToExecute = editor.document.insertCells(
                                           cellLines,
                                           files.flatMapIndexed { index, file ->
                                             csvDropHandler.generateCellsCode(editor, file, index).mapNotNull { cellBody ->
                                               cellEditHelper.makeCell(cellBody.trim(), NotebookCellLines.CellType.CODE)
                                             }
                                           }.joinToString("\n"),
                                           lastCellOrdinalBeforeExecuted + 1,
                                           false).size

      // Commits so the PSI reflects the inserted cells before they are located and run.
      PsiDocumentManager.getInstance(project).commitDocument(editor.document)

      // Selects only the newly inserted cells, using the start index computed before the
      // insertion.
      val cells = editor.getAllIntervalPointers().subList(allCellsCountBeforeExecuted, allCellsCountBeforeExecuted + cellCountToExecute)
      runCells(project, cells, editor, BackedNotebookVirtualFile(editor.virtualFile!!))

      DataDropHandlerCollector.csvReadingCellCreated(csvDropHandler, cells.size, editor.virtualFile!!.fileType)
    }
  }

  companion object {
    private val LOG = Logger.getInstance(JupyterEditorDropHandler::class.java)
  }
}
