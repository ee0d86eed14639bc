/*
 * Helpers for cell execution that clear a cell's outputs and state, collect output text for
 * copying, and run cell updates under a write action. They also detect table outputs that can be
 * loaded from the runtime, gather every editor showing a notebook, and parse message header
 * timestamps. clearOutputIfNecessary runs inside a write action, resolves project, cell pointer
 * and index, and then calls clearOutput with the executing flag set. updateCell hands its callback
 * a flag that is true only when the running task id equals the last one recorded for that cell.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.ThrowableRunnable
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterInlayProgressStatusManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.editor.JUPYTER_EDITOR_KEY
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterFileEditor
import org.jetbrains.plugins.notebooks.jupyter.hasOutputInCurrentSession
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterExecuteResultOutput
import org.jetbrains.plugins.notebooks.jupyter.nbformat.outputUpdated
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.getTableDataType
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.tryLoadTableDataFromRuntime
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerConcurrentMap

internal suspend fun clearOutputIfNecessary(task: JupyterExecutionTask) {
  // Does nothing unless cleanOutput is set; inside the write action a missing project, a missing
  // pointer, or a pointer that no longer resolves to a cell ends the action silently.
  if (!task.options.cleanOutput) return
  writeAction {
    val project = task.project ?: return@writeAction
    val cellPointer = task.options.cellPointer ?: return@writeAction
    val cellIndex = cellPointer.get()?.ordinal ?: return@writeAction

    // Passing true marks the cell as executing, so its inlay progress status is left in place
    // while the old outputs are removed.
    clearOutput(project, task.notebookVirtualFile.virtualFile, cellIndex, true, cellPointer)
  }
}

internal fun clearOutput(
  project: Project,
  notebookFile: VirtualFile,
  index: Int,
  setExecuting: Boolean,
  cellPointer: NotebookIntervalPointer,
) {
  val notebook = getNotebook(notebookFile)
  // The index must lie within notebook.cells, or the list access throws.
  notebook.cells[index].apply {
    executionCount = null
    outputs = null
    isExecuting = setExecuting
    executionStartTime = null
  }
  // Inlay progress status is removed only when the cell is not being marked as executing.
  if (!setExecuting) {
    val cellStatusManager = JupyterInlayProgressStatusManager.getInstance(project)
    cellStatusManager.clearStatusForCell(cellPointer)
  }
  notebook.outputUpdated(cellPointer)
}

fun getCellOutputsTextToCopy(notebookVirtualFile: VirtualFile, cellIndex: Int): String? {
  val notebook = getNotebook(notebookVirtualFile)
  // Returns null when the cell has no outputs object at all.
  val outputs = notebook.cells[cellIndex].outputs ?: return null
  // Outputs without copy text are skipped and the rest are joined by newlines, so texts "a" and
  // "b" give "a\nb"; if none has text the result is an empty string.
  return outputs.outputs.mapNotNull { it.textForCopy }.joinToString("\n")
}

private inline fun updateCell(
  task: JupyterExecutionTask,
  taskId: Int,
  message: JupyterMessage,
  lastTaskIdForCell: NotebookIntervalPointerConcurrentMap<Int>,
  crossinline doUpdate: (JupyterExecutionTask, NotebookIntervalPointer, JupyterMessage, Project, Boolean) -> Unit,
) {
  WriteAction.run(ThrowableRunnable<Throwable> {
    val project = task.project
    // A task with no cell pointer throws here, before the validity check.
    val cellPointer = requireNotNull(task.options.cellPointer) { "Jupyter task without cell couldn't update output" }
    // Invalid tasks, or tasks without a project, are dropped without calling doUpdate.
    if (task.isValid && project != null) {
      val lastTaskId = lastTaskIdForCell[cellPointer]
      // False when no task is recorded for the cell; if the map holds 5 and taskId is 4, a newer
      // task owns the cell and the flag is false.
      val isLastTaskForCell = lastTaskId != null && lastTaskId == taskId
      doUpdate(task, cellPointer, message, project, isLastTaskForCell)
    }
  })
}

// `returns true` includes `getTableDataType(output) != null`
internal fun hasAsyncOutput(project: Project, task: JupyterExecutionTask, jupyterCell: JupyterCell): Boolean {
  val cellPointer = task.options.cellPointer ?: return false
  val outputs = jupyterCell.outputs?.outputs ?: return false
  // Only the last output is examined, and it needs a "data" JSON object.
  val output = outputs.lastOrNull() ?: return false
  val data = output.json["data"] as? ObjectNode ?: return false
  // Null for any output that is not an execute result.
  val executionCount = (output as? JupyterExecuteResultOutput)?.executionCount
  val activeSession = hasOutputInCurrentSession(project, task.virtualFileForSession, cellPointer)
  getTableDataType(data, activeSession) ?: return false
  // A table data type alone is not enough; the result is true only when loading from the runtime
  // succeeds.
  if (tryLoadTableDataFromRuntime(executionCount, activeSession)) return true
  return false
}

internal fun getAllEditorsByJupyterVirtualFile(project: Project, jupyterFile: VirtualFile): List<Editor> {
  val fileEditorManager = FileEditorManager.getInstance(project)
  // Editors of the origin file and of the notebook file, without duplicates
  return fileEditorManager.getAllEditors(getOriginFile(jupyterFile)).toMutableSet()
    .apply { addAll(fileEditorManager.getAllEditors(jupyterFile)) }
    .filterIsInstance<JupyterFileEditor>()
    .mapTo(mutableListOf()) { it.getEditor() }
    .let {
      // The editor stored under JUPYTER_EDITOR_KEY is appended after the file editors' ones.
      val editor = jupyterFile.getUserData(JUPYTER_EDITOR_KEY)
      if (editor != null) {
        it + editor
      }
      else {
        it
      }
    }
}

/**
 * Matches hour and minute without seconds, followed by a numeric offset such as +0200.
 */
private val dateWithOffsetFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmZ")

// Tried in order until one of them parses the date
private val dateTimeParsers: List<(String) -> ZonedDateTime?> = listOf(
  ZonedDateTime::parse,
  {
    // Fallback used only after the standard ISO parse has failed.
    ZonedDateTime.parse(it, dateWithOffsetFormatter)
  }
)

internal fun getMessageTime(message: JupyterMessage): ZonedDateTime? {
  // A missing header date is logged as an error and yields null.
  val date = message.header.date ?: run {
    JupyterCellExecutionManager.LOG.error("Message time isn't specified in the message")
    return null
  }
  return dateTimeParsers.firstNotNullOfOrNull { parser ->
    try {
      parser(date)
    }
    catch (ex: DateTimeParseException) {
      // A parse failure is swallowed so the next parser is tried.
      null
    }
  } ?: run {
    // Reached only when every parser has rejected the date.
    JupyterCellExecutionManager.LOG.error("Cannot parse message time from '$date'")
    return null
  }
}
