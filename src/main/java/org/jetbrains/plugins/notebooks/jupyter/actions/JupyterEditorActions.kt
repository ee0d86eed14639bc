/*
 * Helpers shared by the Jupyter notebook editor actions. They resolve the project, editor, PSI
 * cell and backing notebook file from an action event, insert new cells as one undoable write
 * command, and send cells to the kernel. Execution entry points call getJupyterExecutionData
 * first. It returns null, after showing an error notification, when the selected cell's notebook
 * is under a debug session, so callers must stop on null. runCells saves all documents before it
 * queues any task, and it marks every given cell as executed in the notebook model, whether or not
 * a task was queued for it.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.jetbrains.python.debugger.PyDebugProcess
import java.util.Locale
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.core.api.getNotebookPsiCell
import org.jetbrains.plugins.notebooks.core.api.getNotebookPsiFile
import org.jetbrains.plugins.notebooks.core.impl.actions.insertCells
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterTaskExecutorProvider
import org.jetbrains.plugins.notebooks.jupyter.connections.ui.JupyterErrorReporter
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterDebugSessionManager
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterSessionPath
import org.jetbrains.plugins.notebooks.jupyter.editor.getCellIndex
import org.jetbrains.plugins.notebooks.jupyter.editor.getVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.cellExecuted
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.getContentText
import org.jetbrains.plugins.notebooks.visualization.getNotebookCellEditorScrollingPositionKeeper

/**
 * True only when the event's data context resolves to a notebook PSI file.
 */
fun AnActionEvent.inJupyterFile() = dataContext.getNotebookPsiFile() != null

/**
 * Inserts one empty cell of the given type at position ordinal. It returns silently if the
 * project, EditorEx, backed notebook file, view provider, edit helper or generated cell text is
 * missing.
 */
fun insertCell(event: AnActionEvent, ordinal: Int, cellType: NotebookCellLines.CellType) {
  val project = event.dataContext.getData(PlatformDataKeys.PROJECT) ?: return
  val editor = event.getEditor() as? EditorEx ?: return
  val file = editor.virtualFile ?: return
  val jupyterFile = BackedNotebookVirtualFile.takeIfBacked(file) ?: return
  val viewProvider = PsiManager.getInstance(project).findViewProvider(jupyterFile.virtualFile) ?: return
  // Builds the label for the undo command. Example: MARKDOWN maps to JupyterCellType.MARKDOWN,
  // lowercases to "markdown" and is title-cased to "Markdown" in the default locale.
  val cellTypeName = cellType.toJupyterCellType().name.lowercase().replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
  val helper = NotebookCellLinesEditHelper.get(editor) ?: return
  val cellText = helper.makeCell("", cellType) ?: return
  // Passing the notebook's PSI file makes the insertion, selection and scroll a single named
  // command.
  WriteCommandAction.writeCommandAction(project, *arrayOf(viewProvider.getPsi(JupyterLanguage))).withName(JupyterBundle.message("add.cell.command.name", cellTypeName)).run<RuntimeException> {
    val intervals = editor.document.insertCells(NotebookCellLines.get(editor), cellText, ordinal)
    // The new cell is selected only when exactly one interval comes back. With zero or several
    // intervals, the selection is left unchanged.
    intervals.singleOrNull()?.let {
      val cellSelectionModel = editor.getCellSelectionModel() ?: return@let
      cellSelectionModel.selectSingleCell(it)
    }
    editor.scrollingModel.scrollToCaret(ScrollType.MAKE_VISIBLE)
  }
}

/**
 * The when is exhaustive, so a new NotebookCellLines.CellType fails to compile until it is mapped
 * here.
 */
private fun NotebookCellLines.CellType.toJupyterCellType() = when(this) {
  NotebookCellLines.CellType.RAW -> JupyterCellType.RAW
  NotebookCellLines.CellType.MARKDOWN -> JupyterCellType.MARKDOWN
  NotebookCellLines.CellType.CODE -> JupyterCellType.CODE
}

/**
 * A disposed project counts as not debugged, and its debug session manager is not looked up.
 */
fun isUnderDebugger(project: Project, virtualFile: BackedNotebookVirtualFile): Boolean {
  if (project.isDisposed) {
    return false
  }

  return JupyterDebugSessionManager.getInstance(project)
    .isSessionUnderDebug(JupyterSessionPath(virtualFile))
}

fun isUnderDebugger(project: Project, psiCell: JupyterPsiCell): Boolean {
  // A cell with no containing file, or whose file is not backed by a notebook, counts as not under
  // the debugger.
  val jupyterFile = psiCell.containingFile?.virtualFile?.let { BackedNotebookVirtualFile.takeIfBacked(it) } ?: return false

  return isUnderDebugger(project, jupyterFile)
}

// @return true if warning was shown
fun showWarningIfUnderDebugger(project: Project, psiCell: JupyterPsiCell): Boolean {
  val isUnderDebugger = isUnderDebugger(project, psiCell)
  if (!isUnderDebugger) return false

  // Reuses the Python debugger's notification group and reports at ERROR level.
  PyDebugProcess.getNotificationGroup()
    .createNotification(JupyterBundle.message("Jupyter.debugger.other.cell.under.debugger.warning"), NotificationType.ERROR)
    .notify(project)

  return true
}

/**
 * Gathers the project, optional cell and notebook file for an execution action. With a cell, the
 * file comes from that cell; without one, it is looked up from the event's virtual file.
 */
fun getJupyterExecutionData(event: AnActionEvent): JupyterExecutionData? {
  val psiCell = event.getJupyterCell()
  val project = event.dataContext.getData(PlatformDataKeys.PROJECT) ?: return null
  val jupyterVirtualFile = if (psiCell != null) {
    psiCell.getVirtualFile() ?: return null
  }
  else {
    BackedNotebookVirtualFile.find(event.getVirtualFile() ?: return null) ?: return null
  }
  // The debugger check runs only when a cell is present, so actions with no cell are never blocked
  // by it.
  if (psiCell != null && showWarningIfUnderDebugger(project, psiCell)) {
    return null
  }
  return JupyterExecutionData(project, psiCell, jupyterVirtualFile)
}

/**
 * overrideVirtualFileForSession lets the kernel session be picked by a different notebook file
 * than the one holding the cells. By default it is the same file.
 */
fun runCells(
  project: Project,
  cellsPointers: List<NotebookIntervalPointer>,
  editor: Editor,
  notebookVirtualFile: BackedNotebookVirtualFile,
  cellRunMode: CellRunMode = CellRunMode.RUN,
  overrideVirtualFileForSession: BackedNotebookVirtualFile = notebookVirtualFile,
) {
  // All open documents are saved before any task is built or submitted.
  FileDocumentManager.getInstance().saveAllDocuments()

  val scrollKeeper = editor.getNotebookCellEditorScrollingPositionKeeper()
  // Records the selected cell's scroll position first. Editors without a keeper skip this step.
  scrollKeeper?.saveSelectedCellPosition()

  cellsPointers.forEach { cellPointer ->
    val interval = cellPointer.get()

    // Provider tasks take priority. Only when the provider returns null does the default path run,
    // and only for a CODE cell whose pointer still resolves.
    val tasks = JupyterTaskExecutorProvider.createTasksIfApplicable(project, notebookVirtualFile.file, editor.document, cellPointer)
    if (tasks != null) {
      JupyterCellExecutionManager.getInstance(project).submitTasks(tasks)
    }
    else if (interval != null && interval.type == NotebookCellLines.CellType.CODE) {
      // Example: a cell holding print(1) is submitted as "print(1)\n".
      val codeText = editor.document.getContentText(interval) + "\n"

      JupyterCellExecutionManager.getInstance(project).submitTask(
        JupyterExecutionTask(
          codeText,
          JupyterExecutionTask.Options.cellExecution(cellPointer),
          { e -> JupyterErrorReporter.displayAndLogError(project, e) },
          notebookVirtualFile = notebookVirtualFile,
          virtualFileForSession = overrideVirtualFileForSession,
          project = project,
        ),
      )
    }
    // Runs for every pointer, including markdown cells and cells with stale intervals that queued
    // nothing.
    notebookVirtualFile.getNotebook().cellExecuted(cellPointer, cellRunMode)
  }
}

fun AnActionEvent.getJupyterCell(): JupyterPsiCell? {
  return dataContext.getJupyterCell()
}

/**
 * Returns null both when no notebook cell is found and when the cell is not a JupyterPsiCell.
 */
fun DataContext.getJupyterCell(): JupyterPsiCell? {
  val notebookPsiCell = getNotebookPsiCell() ?: return null

  return notebookPsiCell as? JupyterPsiCell
}

/**
 * Falls back to UNDEFINED when there is no Jupyter cell or no backed notebook file.
 */
fun AnActionEvent.getCellType() : JupyterCellType {
  val psiCell = getJupyterCell() ?: return JupyterCellType.UNDEFINED
  val jupyterFile = psiCell.getVirtualFile() ?: return JupyterCellType.UNDEFINED
  return getCellType(psiCell, jupyterFile)
}

fun JupyterPsiCell.getVirtualFile(): BackedNotebookVirtualFile? = containingFile?.virtualFile?.let { BackedNotebookVirtualFile.takeIfBacked(it) }

/**
 * Looks up the type by the PSI cell's index in the notebook model. Example: in a 3-cell notebook,
 * index 3 gives UNDEFINED instead of throwing.
 */
private fun getCellType(psiCell: JupyterPsiCell, virtualFile: BackedNotebookVirtualFile): JupyterCellType {
  val cellOrdinal = psiCell.getCellIndex()
  val notebook = virtualFile.getNotebook()
  return notebook.cells.getOrNull(cellOrdinal)?.cellType ?: JupyterCellType.UNDEFINED
}
