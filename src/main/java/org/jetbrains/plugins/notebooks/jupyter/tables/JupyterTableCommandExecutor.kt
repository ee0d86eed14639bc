/*
 * Connects the table viewer's command interface to one Jupyter notebook. Commands run through the
 * project's variables command executor against the notebook's backing file. Execution counts as
 * available only while a runtime session exists for that file. Output callbacks go to the cell
 * execution manager, or to the notebook model for the tracked cell pointer. Session listeners
 * share one message-bus connection, created by the first add and dropped when the last listener is
 * removed.
 */
package org.jetbrains.plugins.notebooks.jupyter.tables

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.pydev.TableCommandType
import com.jetbrains.python.debugger.pydev.tables.CommandOutputType
import com.jetbrains.python.debugger.pydev.tables.TableCommandParameters
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.execution.JupyterRunningNotebookTracker
import org.jetbrains.plugins.notebooks.jupyter.nbformat.outputUpdated
import org.jetbrains.plugins.notebooks.jupyter.variables.JupyterVarsCommandExecutor
import org.jetbrains.plugins.notebooks.tables.api.DSSessionListener
import org.jetbrains.plugins.notebooks.tables.api.DSTableCommandExecutor
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import com.intellij.util.messages.MessageBusConnection

internal class JupyterTableCommandExecutor(
  private val project: Project,
  private val notebookVirtualFile: BackedNotebookVirtualFile,
  private val cellPointer: NotebookIntervalPointer?,
  private val editor: Editor,
) : DSTableCommandExecutor {
  /**
   * This is a list, so adding the same listener twice notifies it twice, and each remove drops
   * only one occurrence.
   */
  private val sessionListeners = mutableListOf<DSSessionListener>()
  private var connection: MessageBusConnection? = null

  private fun subscribeToSessions() {
    // The connection exists only while session listeners are registered, and is also tied to
    // the project so it ends when the project is disposed.
    if (connection != null) return
    val newConnection = project.messageBus.connect(project)
    connection = newConnection
    newConnection.subscribe(JupyterRunningNotebookTracker.Listener.TOPIC, object : JupyterRunningNotebookTracker.Listener {
      override fun sessionStarted(connParameters: JupyterConnectionParameters, path: String) {}
      // The path is not checked, so every registered listener is told when any session on the
      // topic stops.
      override fun sessionStopped(connParameters: JupyterConnectionParameters, path: String) {
        sessionListeners.forEach { it.sessionStopped() }
      }
    })
  }

  override fun getDataAccessorClass(): Class<*> {
    return JupyterTableCommandExecutor::class.java
  }

  override fun isDisplaySupported(): Boolean {
    return true
  }

  override fun executeCommand(commandText: String,
                              commandType: TableCommandType,
                              outputType: CommandOutputType,
                              commandParameters: TableCommandParameters?): String {
    // Only the command text, the backing file and the output type reach the variables executor.
    return JupyterVarsCommandExecutor.getInstance(project).executeCommands(commandText, notebookVirtualFile.file, outputType)
  }

  override fun isExecutionAvailable(): Boolean {
    // Checked before the service lookup so that a disposed project is never asked for its runtime
    // service.
    if (project.isDisposed) {
      return false
    }
    return JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile.file) != null
  }

  override fun notifyAsyncOutputLoaded() {
    JupyterCellExecutionManager.getInstance(project).notifyAsyncOutputLoaded(cellPointer, notebookVirtualFile)
  }

  override fun addSessionListener(listener: DSSessionListener) {
    sessionListeners.add(listener)
    subscribeToSessions()
  }

  /**
   * After the last listener is removed, the connection is dropped and cleared, so a later add
   * subscribes again.
   */
  override fun removeSessionListener(listener: DSSessionListener) {
    sessionListeners.remove(listener)
    if (sessionListeners.isEmpty()) {
      connection?.disconnect()
      connection = null
    }
  }

  override fun restoreOutputWithoutStaticTableData() {
    // Without a cell pointer there is no cell output to refresh, so nothing happens.
    val currentCellPointer = cellPointer
    if (currentCellPointer != null) {
      editor.getNotebook().getNotebook().outputUpdated(currentCellPointer)
    }
  }
}
