/*
 * Starts a debugger on one Jupyter code cell. actionPerformed checks the event for a project,
 * notebook editor, code cell and file, marks the file's session path as being debugged, and asks a
 * suitable debug runner to create a session. executeCell then runs on the session manager's
 * executor and sends commands in a fixed order: set the cell id, enable tracing, run the cell
 * source, and disable tracing if still connected. JupyterDebugSessionManager's
 * debugInSessionStarted and debugInSessionFinished bracket this work for the same
 * JupyterSessionPath.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.xdebugger.XDebugSession
import java.lang.invoke.MethodHandles
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.core.api.getNotebookEditor
import org.jetbrains.plugins.notebooks.editor.getIntervalPointer
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterEditorActionBase
import org.jetbrains.plugins.notebooks.jupyter.actions.getCellType
import org.jetbrains.plugins.notebooks.jupyter.actions.getJupyterCell
import org.jetbrains.plugins.notebooks.jupyter.actions.getVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.actions.showWarningIfUnderDebugger
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager.Companion.jupyterBackedVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionException
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterMessageResultWaiter
import org.jetbrains.plugins.notebooks.jupyter.connections.ui.JupyterErrorReporter
import org.jetbrains.plugins.notebooks.jupyter.debugger.common.JupyterDebugRunnerProvider
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

class JupyterDebugAction private constructor() : JupyterEditorActionBase() {
  companion object {
    val LOG = Logger.getInstance(MethodHandles.lookup().lookupClass())

    /**
     * Prepended only when the cell's first line is blank; other cells are sent unchanged.
     */
    private const val DEBUG_PREFIX = "# pydev_debug_cell"

    /**
     * Returns silently if the session's process is not a JupyterDebugProcess or the cell has no
     * Jupyter-backed file. Otherwise the work is launched asynchronously, so this returns before
     * the cell has run.
     */
    fun executeCell(project: Project,
                    jupyterCell: JupyterPsiCell,
                    cellPointer: NotebookIntervalPointer,
                    debugSession: XDebugSession,
                    output: OutputConsumer?) {
      val jupyterDebugProcess = debugSession.debugProcess
      if (jupyterDebugProcess !is JupyterDebugProcess) return
      // Stored on the process before any command is sent to the kernel.
      jupyterDebugProcess.latestExecutedCell = jupyterCell to cellPointer

      val id = JupyterDebugCellIdManager.getInstance(project).generateCellId(jupyterCell)
      val debugRunner = JupyterDebugSessionManager.getInstance(project)
      val coroutineDispatcher = debugRunner.executorService.asCoroutineDispatcher()
      val sessionPath = JupyterSessionPath(jupyterCell.jupyterBackedVirtualFile ?: return)
      val jupyterFile = jupyterCell.jupyterBackedVirtualFile ?: return

      // Scoped to the project's NotebookDisposable and run on the session manager's executor, not
      // the caller's thread.
      NotebookDisposable.forProject(project).launch(coroutineDispatcher) {
        val silenceOptions = JupyterExecutionTask.Options(
          JupyterExecutionTask.Purpose.DEBUG,
          cellPointer,
          false,
          true,
          true,
          true
        )
        // Differs from silenceOptions only in the fourth and sixth arguments, both switched from
        // true to false; used only for the cell source itself.
        val jointOptions = silenceOptions.copy(
          JupyterExecutionTask.Purpose.DEBUG,
          cellPointer,
          false,
          false,
          true,
          false
        )

        // Each call is suspended on in turn, so the commands below go out in the order written.
        suspend fun executeAndWait(command: String, options: JupyterExecutionTask.Options) {
          JupyterMessageResultWaiter(project, jupyterFile.virtualFile, command, output).executeAndWait(options)
        }

        // The cell id is set before tracing is enabled, and tracing is enabled before the cell
        // source runs.
        executeAndWait(JupyterDebugProcess.setLatestCellIdCommand(id), silenceOptions)
        executeAndWait(JupyterDebugProcess.enableTracingCommand(project, jupyterFile.virtualFile), JupyterExecutionTask.Options.silentExecution())
        executeAndWait(replaceFirstEmptyLine(jupyterCell), jointOptions)
        
        // Skipped if the debug process disconnected while the cell ran.
        if (jupyterDebugProcess.isConnected) {
          executeAndWait(JupyterDebugProcess.disableTracingCommand(), JupyterExecutionTask.Options.silentExecution())
        }
        // Runs whether or not the process is still connected, releasing the path marked in
        // actionPerformed.
        JupyterDebugSessionManager.getInstance(project).debugInSessionFinished(sessionPath)
        
        if (jupyterDebugProcess.isConnected) {
          jupyterDebugProcess.stop()
          // Cell-finished bookkeeping is done under a read action.
          readAction {
            JupyterCellExecutionManager.getInstance(project).cellExecutionFinished(jupyterFile)
          }
        }
        // Runs last in every path through the coroutine.
        jupyterDebugProcess.executeAfterCell()
      }
    }

    /**
     * Example: "\nx = 1\n" splits into "\n" and "x = 1\n". The first part is blank, so the result
     * is "# pydev_debug_cell\nx = 1\n". A whitespace-only first line such as "  \n" becomes "#
     * pydev_debug_cell  \n".
     */
    private fun replaceFirstEmptyLine(cell: JupyterPsiCell): String {
      // PSI text is read inside a read action.
      val cellText = ReadAction.compute<String, Throwable> { cell.getSource().text }
      
      val lines = StringUtil.splitByLinesKeepSeparators(cellText)
      if (lines.isNotEmpty() && lines[0].isBlank()) {
        lines[0] = DEBUG_PREFIX + lines[0]
      }
      // Separators were kept, so joining with "" reproduces the original line endings.
      return lines.joinToString("")
    }
  }

  override fun actionPerformed(event: AnActionEvent) {
    // Done before any check, so documents are saved even when the action then returns early.
    FileDocumentManager.getInstance().saveAllDocuments()
    val project = event.project ?: return
    if (project.isDisposed) return
    val notebookEditor = event.dataContext.getNotebookEditor() ?: return

    val jupyterCell = event.getJupyterCell() ?: return
    val cellPointer = notebookEditor.getIntervalPointer(jupyterCell) ?: return

    val virtualFile = jupyterCell.getVirtualFile() ?: return
    // Markdown and other non-code cells end the action here.
    if (event.getCellType() != JupyterCellType.CODE) return

    // if we debug a notebook then we cannot debug another cell until the first one is finished
    if (showWarningIfUnderDebugger(project, jupyterCell)) return
    // Positions are updated before a session is started.
    JupyterDebugCellIdManager.getInstance(project).updatePositions(project, virtualFile, jupyterCell)

    val sessionPath = JupyterSessionPath(virtualFile)
    try {
      // Marked before runner lookup. From here on, the trailing lambda and both catch branches
      // release the same path.
      JupyterDebugSessionManager.getInstance(project).debugInSessionStarted(sessionPath)
      
      val debugSession = JupyterDebugRunnerProvider.getSuitableDebugRunner(project, virtualFile.virtualFile)
      debugSession.createDebugSession(
        project,
        jupyterCell,
        cellPointer,
        debugSession.connectionNotifier
      ) {
        // Callback handed to the runner that releases the session path.
        JupyterDebugSessionManager.getInstance(project).debugInSessionFinished(sessionPath)
      }
    }
    catch (executionException: JupyterExecutionException) {
      // Errors from the runner are shown to the user as well as logged. Any other exception is
      // only logged below.
      JupyterDebugSessionManager.getInstance(project).debugInSessionFinished(sessionPath)
      JupyterErrorReporter.displayAndLogError(project, executionException)
    }
    catch (e: Exception) {
      JupyterDebugSessionManager.getInstance(project).debugInSessionFinished(sessionPath)
      LOG.error(e)
    }
  }
}
