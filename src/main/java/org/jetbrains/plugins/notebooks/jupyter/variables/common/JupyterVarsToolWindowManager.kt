/*
 * Keeps one variables tab per notebook session in the Jupyter tool window, and switches each tab
 * between a waiting message, a remote-server warning and a rebuilt variable view. Cell starts and
 * runtime environment updates arrive through the two nested listeners, which move to the UI thread
 * and call the manager. Each entry point gets or creates the tool window, attaches the
 * content-removal listener once, then runs updateContent, which creates the tab lazily through
 * initContent and applies a fixed panel action to it. sessionToContent is the shared state:
 * entries leave it when the content manager reports a removal, or on dispose.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.common

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ToolWindow
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.PlatformUtils
import com.intellij.xdebugger.frame.XValueChildrenList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterRestartKernelListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookOfflineSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookRuntimeSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.ManagedJupyterServerNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.isRemoteJupyterServerSettings
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterSessionPath
import org.jetbrains.plugins.notebooks.jupyter.editor.completion.JupyterRuntimeProcessListener
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerFinished
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerState
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStateListener
import org.jetbrains.plugins.notebooks.jupyter.server.ui.getJupyterToolWindow
import org.jetbrains.plugins.notebooks.jupyter.server.ui.getOrCreateJupyterToolWindow
import org.jetbrains.plugins.notebooks.jupyter.variables.introspect.JupyterIntrospectionManager

/**
 * Tab title prefix; createContent in the panel puts it in front of the notebook file name.
 */
var JUPYTER_VARIABLES_TAB_PREFIX: String = JupyterBundle.message("jupyter.variables.prefix")

class JupyterVarsToolWindowManager(val project: Project) : Disposable {
  // Maps each notebook session to its tab; initContent fills it through computeIfAbsent, so a
  // session has at most one tab.
  private var sessionToContent = mutableMapOf<JupyterSessionPath, Content>()
  // Guards addContentListener so the removal listener is added to a content manager only once for
  // the life of this manager.
  private var contentListenerAdded = false
  private var introspectionManager = JupyterIntrospectionManager()

  // Reacts to a refreshed runtime environment by rebuilding the notebook's variables tab on the
  // EDT, within the project's notebook coroutine scope.
  class RuntimeProcessListener(private val project: Project) : JupyterRuntimeProcessListener {
    override fun pythonEnvironmentUpdated(
      virtualFile: VirtualFile,
      values: XValueChildrenList?,
    ) {
      // Remote servers get no rebuild here; a cell start shows the remote warning for them
      // instead.
      if (isRemoteJupyterServerSettings(project, virtualFile)) {
        return
      }

      NotebookDisposable.forProject(project).launch(Dispatchers.EDT) {
        getInstance(project).updateVariablesView(BackedNotebookVirtualFile(virtualFile))
      }
    }
  }

  // When a cell starts running, puts the session's tab into a placeholder state: the remote
  // warning for remote settings, otherwise the message that variables are unavailable while a cell
  // executes.
  class CellExecutionListener(private val project: Project) : JupyterCellExecutionListener {
    override fun executionStarted(task: JupyterExecutionTask) {
      // Off by default in DataSpell (see isEnabled), so no tab is created or reset there.
      if (!isEnabled) return

      val jupyterVarsToolWindowManager = getInstance(project)
      // Tab work touches Swing components, so it is deferred to the UI thread with the default
      // modality.
      ApplicationManager.getApplication().invokeLater({
                                                        if (isRemoteJupyterServerSettings(project, task.notebookVirtualFile.virtualFile)) {
                                                          jupyterVarsToolWindowManager.showRemoteWarning(task.virtualFileForSession)
                                                        }
                                                        else {
                                                          jupyterVarsToolWindowManager.resetVariablesView(task.virtualFileForSession)
                                                        }
                                                      }, ModalityState.defaultModalityState())
    }
  }

  // Once the flag is set, later calls are ignored even if a different tool window instance is
  // passed.
  private fun addContentListener(createdWindow: ToolWindow) {
    if (!contentListenerAdded) {
      createdWindow.contentManager.addContentManagerListener(JupyterVarsContentManagerListener(this))
      contentListenerAdded = true
    }
  }

  // Shows the executing-cell message, creating the session's tab first if it has none.
  private fun resetVariablesView(
    virtualFile: BackedNotebookVirtualFile,
  ) {
    val createdWindow = getOrCreateJupyterToolWindow(project)
    addContentListener(createdWindow)
    // Passing contentCount as the index appends a newly created tab after the existing ones.
    updateContent(project, createdWindow, createdWindow.contentManager.contentCount, virtualFile, JupyterVarsToolWindowManagerResetVariablesViewClosure)
  }

  // Builds or refreshes the variable view, creating the session's tab first if it has none.
  private fun updateVariablesView(
    virtualFile: BackedNotebookVirtualFile,
  ) {
    val createdWindow = getOrCreateJupyterToolWindow(project)
    addContentListener(createdWindow)
    updateContent(project, createdWindow, createdWindow.contentManager.contentCount, virtualFile, JupyterVarsToolWindowManagerUpdateVariablesViewClosure)
  }

  // Shows the remote-server warning, creating the session's tab first if it has none.
  private fun showRemoteWarning(
    virtualFile: BackedNotebookVirtualFile,
  ) {
    val createdWindow = getOrCreateJupyterToolWindow(project)
    addContentListener(createdWindow)
    updateContent(project, createdWindow, createdWindow.contentManager.contentCount, virtualFile, JupyterVarsToolWindowManagerShowRemoteWarningClosure)
  }

  // Drops every entry that points at the removed content; for example, closing session A's tab
  // keeps only other sessions' entries, so the next update for A creates a fresh tab.
  fun contentRemoved(content: Content) {
    sessionToContent = sessionToContent.filter { it.value != content }.toMutableMap()
  }


  // Passes content manager removal events back to the manager so its map matches the tabs actually
  // shown.
  private class JupyterVarsContentManagerListener(val jupyterToolWindowManager: JupyterVarsToolWindowManager) : ContentManagerListener {
    override fun contentRemoved(event: ContentManagerEvent) {
      jupyterToolWindowManager.contentRemoved(event.content)
    }
  }

  // Creates and registers a tab for the file's session when none exists and returns true only
  // then; an existing tab is left untouched and false is returned.
  private fun initContent(
    project: Project,
    toolWindow: ToolWindow,
    index: Int,
    file: BackedNotebookVirtualFile,
  ): Boolean {
    val sessionPath = JupyterSessionPath(file)
    var newContentCreated = false
    sessionToContent.computeIfAbsent(sessionPath) {
      // The first registered provider that supports the file supplies the panel, with a default
      // panel as fallback.
      val toolWindowPanel = NotebookVarsToolWindowPanelProvider.getAvailableToolWindowPanel(project, file.virtualFile)
      val content = toolWindowPanel.createContent()
      toolWindow.contentManager.addContent(content, index)
      newContentCreated = true

      // The server-finish and kernel-restart hooks are attached only when a tab is created, so
      // each new session tab adds them once.
      addServerStateListener(file)

      // The connection lives until this manager is disposed; on a kernel restart it removes the
      // tab of the notebook named in the event, which need not be this file.
      ApplicationManager.getApplication().messageBus.connect(this).subscribe(JupyterRestartKernelListener.TOPIC,
                                                                             object : JupyterRestartKernelListener {
                                                                               override fun inActionPerformed(notebookFile: BackedNotebookVirtualFile) {
                                                                                 removeVariablesTab(notebookFile)
                                                                               }
                                                                             },
      )
      content
    }
    return newContentCreated
  }

  // Only managed server sessions get a state listener; offline and plain session settings do
  // nothing, and a null runtime skips the visitor.
  private fun addServerStateListener(file: BackedNotebookVirtualFile) {
    val settings = JupyterRuntimeService.getInstance(project).getRuntime(file.virtualFile)

    settings?.accept(
      object : JupyterNotebookRuntimeSettings.Visitor<Unit> {
        override fun visit(settings: JupyterNotebookOfflineSettings) {}
        override fun visit(settings: JupyterNotebookSessionSettings) {}

        override fun visit(settings: ManagedJupyterServerNotebookSessionSettings) {
          settings.jupyterServerExecution.addStateListener(
            object : JupyterServerStateListener {
              override fun stateChanged(newState: JupyterServerState) {
                // A finished server has its tab removed, with invokeLater moving that removal onto
                // the UI thread.
                if (newState is JupyterServerFinished) {
                  ApplicationManager.getApplication().invokeLater({
                                                                    removeVariablesTab(file)
                                                                  }, ModalityState.defaultModalityState())
                }
              }
            },
          )
        }
      },
    )
  }

  // Makes sure the session has a tab, then applies contentUpdater to its panel; a component that
  // is not a JupyterVarsToolWindowPanel is skipped without error.
  private fun updateContent(
    project: Project,
    toolWindow: ToolWindow,
    index: Int,
    virtualFile: BackedNotebookVirtualFile,
    contentUpdater: (JupyterVarsToolWindowPanel) -> Unit,
  ) {
    val sessionPath = JupyterSessionPath(virtualFile)

    initContent(project, toolWindow, index, virtualFile)

    (sessionToContent[sessionPath]?.component as? JupyterVarsToolWindowPanel)?.let(contentUpdater)
  }

  // Closes the session's tab only while the project, tool window and content manager are all
  // undisposed; the removal event then reaches contentRemoved, which clears the map entry.
  fun removeVariablesTab(virtualFile: BackedNotebookVirtualFile) {
    if (project.isDisposed) return
    val jupyterToolWindow = getJupyterToolWindow(project) ?: return
    
    if (jupyterToolWindow.isDisposed) return
    
    val contentManager = jupyterToolWindow.contentManager
    if (contentManager.isDisposed) return

    val sessionPath = JupyterSessionPath(virtualFile)
    sessionToContent[sessionPath]?.let {
      // The true flag makes the content manager dispose the content as it is removed.
      contentManager.removeContent(it, true)
    }
  }

  // Hands introspection text to the introspection helper for this project.
  fun showIntrospectionInfo(text: String) {
    introspectionManager.updateIntrospectionInfo(project, text)
  }

  // Forgets all tabs in the map without removing them from the tool window.
  override fun dispose() {
    sessionToContent = mutableMapOf()
  }

  companion object {
    /**
     * Project-level service instance shared by both listeners.
     */
    fun getInstance(project: Project) = project.service<JupyterVarsToolWindowManager>()

    /**
     * False in DataSpell; tests can change it through the TestOnly setter.
     */
    var isEnabled: Boolean = !PlatformUtils.isDataSpell()
      @TestOnly set
  }
}
