/*
 * Declares the project service that tracks each notebook cell's run status. Its methods follow a
 * cell run from submission through start, output and stop. getProgressStatus reads the resulting
 * status, and the clear and dispose methods drop it per cell, per running notebook or per editor.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionStatus
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.ProgressStatus
import java.time.ZonedDateTime

/**
 * Collect information about cell state used to display its current status to user ([ProgressStatus]).
 */
interface JupyterInlayProgressStatusManager {

  fun executionSubmitted(cellPointer: NotebookIntervalPointer, notebook: VirtualFile)
  /**
   * The default start time is evaluated on each call through getCurrentTime, not once.
   */
  fun executionStarted(cellPointer: NotebookIntervalPointer, notebook: VirtualFile, startTime: ZonedDateTime = getCurrentTime())
  fun hasOutput(cellPointer: NotebookIntervalPointer, session: JupyterNotebookSession): Boolean
  fun outputAdded(cellPointer: NotebookIntervalPointer, session: JupyterNotebookSession)
  /**
   * The default end time also comes from getCurrentTime when the call omits it.
   */
  fun executionStopped(cellPointer: NotebookIntervalPointer, notebook: VirtualFile, jupyterStatus: JupyterExecutionStatus, endTime: ZonedDateTime = getCurrentTime())
  /**
   * The nullable return lets callers get no status for a cell.
   */
  fun getProgressStatus(cellPointer: NotebookIntervalPointer): ProgressStatus?
  fun clearStatusForEachRunningCell(notebook: VirtualFile)
  fun clearStatusForCell(cellPointer: NotebookIntervalPointer)
  fun disposeEditor(editor: Editor)

  companion object {
    // @JvmStatic lets Java callers write getInstance(project) without going through Companion. The
    // result is the project-level service instance.
    @JvmStatic
    fun getInstance(project: Project) = project.service<JupyterInlayProgressStatusManager>()

    // The key is typed to ZonedDateTime, so any value stored under it is read back as a start
    // time.
    val keyStartTime = Key.create<ZonedDateTime>("org.jetbrains.plugins.notebooks.jupyter.JupyterInlayProgressStatusManager.keyStartTime")

    // Uses the system clock in the default time zone.
    fun getCurrentTime(): ZonedDateTime = ZonedDateTime.now()
  }
}
