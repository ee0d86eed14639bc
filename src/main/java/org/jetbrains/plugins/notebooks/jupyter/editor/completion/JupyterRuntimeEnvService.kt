/*
 * Caches the Python runtime state of Jupyter notebook sessions for completion and variable views,
 * keyed by session. After a cell finishes in a Python notebook, the cell listener resolves the
 * real file and fetches that session's variables in a coroutine. It stores them, then announces
 * them on JupyterRuntimeProcessListener.TOPIC. Readers map a file to its session through
 * JupyterRuntimeService and read the cached entry. The entry is dropped when that session is
 * deleted or the service is disposed.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.completion

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.impl.frame.XStandaloneVariablesView
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import com.jetbrains.python.debugger.PyDebuggerEditorsProvider
import com.jetbrains.python.debugger.PyStackFrame
import com.jetbrains.python.debugger.state.PyRuntime
import com.jetbrains.python.debugger.state.PythonGlobalVariables
import java.util.concurrent.ConcurrentHashMap
import javax.swing.tree.TreeNode
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.editor.isPythonNotebook
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleService
import org.jetbrains.plugins.notebooks.jupyter.variables.JupyterVarsFrameAccessor

class JupyterRuntimeEnvService(private val project: Project) : Disposable, PyRuntime {

  /**
   * Each entry pairs the frame accessor that fetched the values with the fetched variables and,
   * once a view is attached, its tree; a session with no entry yields null from every getter.
   */
  private val environments = ConcurrentHashMap<JupyterNotebookSession, JupyterEnvState>()

  override fun getXValueChildrenList(notebookVirtualFile: VirtualFile): XValueChildrenList? {
    val session = JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile)
    return session?.let { environments[it]?.pythonVariablesState?.values }
  }

  /**
   * The session lookup goes through the project passed in, which shadows the field, while the
   * cached state still comes from this instance's map.
   */
  override fun getGlobalPythonVariables(virtualFile: VirtualFile, project: Project): List<TreeNode>? {
    val session = JupyterRuntimeService.getInstance(project).getSession(virtualFile)
    return session?.let { environments[it]?.pythonVariablesState?.tree?.root?.children }
  }

  fun getFrameAccessor(notebookVirtualFile: VirtualFile): JupyterVarsFrameAccessor? {
    val session = JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile)
    return session?.let { environments[it]?.frameAccessor }
  }

  /**
   * Returns null without building a view when the file has no session; with a session but no
   * cached entry, the view is still returned but no tree is recorded.
   */
  fun createVariablesView(notebookVirtualFile: VirtualFile, stackFrame: PyStackFrame): XStandaloneVariablesView? {
    val session = JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile) ?: return null
    val xStandaloneVariablesView = XStandaloneVariablesView(project, PyDebuggerEditorsProvider(), stackFrame)

    val tree = xStandaloneVariablesView.tree
    setVariablesTree(session, tree)

    return xStandaloneVariablesView
  }

  fun updateVariablesView(notebookVirtualFile: VirtualFile, variablesView: XStandaloneVariablesView) {
    val session = JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile) ?: return
    val tree = variablesView.tree
    setVariablesTree(session, tree)
  }

  /**
   * computeIfPresent only attaches the tree to an existing entry and keeps its values, so calling
   * this before any state is fetched does nothing.
   */
  private fun setVariablesTree(session: JupyterNotebookSession, variablesTree: XDebuggerTree) {
    environments.computeIfPresent(session) { _, envState ->
      envState.copy(pythonVariablesState =
                      PythonGlobalVariables(envState.pythonVariablesState.values, variablesTree))
    }
  }

  private fun createState(notebookVirtualFile: VirtualFile) {
    // Runs asynchronously, so the entry and the event appear after executionFinished has returned.
    NotebookDisposable.forProject(project).launch {
      val runtimeAccessor = JupyterVarsFrameAccessor(project, notebookVirtualFile, null)
      val runtimeValues = runtimeAccessor.getEnvState()
      // The session is resolved only after the fetch, so if it has gone meanwhile the fetched
      // values are dropped and nothing is published.
      val notebookSession = JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile) ?: return@launch
      environments[notebookSession] =
        JupyterEnvState(
          runtimeAccessor,
          PythonGlobalVariables(runtimeValues, null)
        )
      // The entry is written before publishing, so subscribers that call getXValueChildrenList
      // from the event already see the new values.
      project.messageBus.syncPublisher(JupyterRuntimeProcessListener.TOPIC)
        .pythonEnvironmentUpdated(notebookVirtualFile, runtimeValues)
    }
  }

  class EnvSessionListener : JupyterRuntimeService.Listener {
    override fun sessionCreated(session: JupyterNotebookSession) {}

    /**
     * Removing by session key drops the cached state, so a later session for the same file starts
     * from an empty entry.
     */
    override fun sessionDeleted(session: JupyterNotebookSession) {
      session.project.service<JupyterRuntimeEnvService>().environments.remove(session)
    }
  }

  /**
   * Unlike createState this runs on the calling thread, and the fetch happens inside compute, so
   * other updates to this session's entry wait for it; the new state has a null tree, so a view
   * attached earlier must be set again with updateVariablesView.
   */
  fun refreshEnv(notebookVirtualFile: VirtualFile) {
    val notebookSession = JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile) ?: return
    environments.compute(notebookSession) { _, envState ->
      val runtimeAccessor = envState?.frameAccessor ?: JupyterVarsFrameAccessor(project, notebookVirtualFile, null)
      val runtimeValues = runtimeAccessor.getEnvState()
      JupyterEnvState(runtimeAccessor, PythonGlobalVariables(runtimeValues, null))
    }
  }

  private fun getRealVirtualFileFromVirtualFile(virtualFile: VirtualFile): VirtualFile {
    val jupyterService = service<JupyterConsoleService>()
    // Falls back to the given file when the console service has no mapping for it.
    return jupyterService.realVirtualFiles[BackedNotebookVirtualFile(virtualFile)]?.file ?: virtualFile
  }

  override fun dispose() {
    environments.clear()
  }

  class CellExecutionListener(private val project: Project) : JupyterCellExecutionListener {
    override fun executionFinished(notebookVirtualFile: BackedNotebookVirtualFile) {
      // Runs isPythonNotebook inside a read action, and other notebook kinds return before any
      // state is fetched.
      val isPythonNotebook = ReadAction.compute<Boolean, Throwable> {
        isPythonNotebook(notebookVirtualFile.file)
      }

      if (!isPythonNotebook) return
      val service = project.service<JupyterRuntimeEnvService>()
      val realNotebookVirtualFile = service.getRealVirtualFileFromVirtualFile(notebookVirtualFile.file)
      service.createState(realNotebookVirtualFile)
    }
  }
}
