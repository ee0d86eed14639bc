/*
 * Keeps one console view per real notebook file in a bottom tool window, creating it lazily in
 * showConsoleViewContent and removing it when its tab is closed, the kernel restarts, or a managed
 * server stops or finishes. Four maps link the real notebook, its console view, the console view's
 * own file, and a temporary .ipynb notebook made by createJupyterEditor, which is flagged with
 * CONSOLE_KEY and mapped back to the real notebook. Tool window listeners are attached when the
 * first content is added and reset when the last tab goes, so the next createContent attaches them
 * again. removeConsoleView clears a view's entries from all four maps before disposing it.
 */
package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole

import com.intellij.icons.AllIcons
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.NonProjectFileWritingAccessProvider
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.openapi.wm.RegisterToolWindowTask
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.JBColor
import com.intellij.ui.SideBorder
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener
import com.jetbrains.python.run.PythonTracebackFilter

import java.nio.file.Files
import java.util.function.Supplier

import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterRestartKernelListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookOfflineSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookRuntimeSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.ManagedJupyterServerNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.editor.JUPYTER_EDITOR_KEY
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterDSFileEditorProvider
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterFileEditor
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerFinished
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerState
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStateListener
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStopped

@Service
class JupyterConsoleService : Disposable {
  companion object {
    /**
     * Flag put on temporary console notebook files; JupyterConsoleUtil reads it to tell console
     * editors apart, treating an absent value as false.
     */
    val CONSOLE_KEY = com.intellij.openapi.util.Key<Boolean>("JUPYTER_CONSOLE_KEY")
    private const val TEMP_FILE_NAME_PREFIX = "jupyterConsole"
    private const val TEMP_FILE_NAME_EXTENSION = ".ipynb"

    private const val JUPYTER_CONSOLE_TOOLWINDOW_ID = "Jupyter Console"
  }

  /**
   * True while the selection and content-removed listeners are attached; set back to false when
   * the tool window is removed after its last tab closes.
   */
  private var isToolWindowListenersInit = false

  /**
   * Set each time a new console view is created, so it holds the most recent notebook that got a
   * console.
   */
  var lastNotebookVirtualFile: BackedNotebookVirtualFile? = null
  private val consoles: MutableMap<BackedNotebookVirtualFile, JupyterConsoleView> = mutableMapOf()
  private val editors: MutableMap<BackedNotebookVirtualFile, Editor> = mutableMapOf()
  /**
   * Keyed by the console view's own virtualFile and filled in showConsoleViewContent, so
   * getRealVirtualFileByConsoleFile can resolve back to the notebook.
   */
  private val consoleFileToRealVirtualFile: MutableMap<VirtualFile, BackedNotebookVirtualFile> = mutableMapOf()
  /**
   * Maps each temporary notebook from createJupyterEditor to the real notebook it was created for.
   */
  val realVirtualFiles: MutableMap<BackedNotebookVirtualFile, BackedNotebookVirtualFile> = mutableMapOf()

  /**
   * With isReal false, notebookFile is taken as a temporary console notebook and first resolved to
   * its real notebook; a null or unmapped file gives null.
   */
  fun getConsoleView(notebookFile: BackedNotebookVirtualFile?, isReal: Boolean = true): JupyterConsoleView? =
    if (isReal) consoles[notebookFile] else consoles[realVirtualFiles[notebookFile]]

  /**
   * Reuses the notebook's existing view or creates one titled with the file name, then adds it as
   * tool window content and focuses its editor.
   */
  fun showConsoleViewContent(project: Project, notebookFile: BackedNotebookVirtualFile) {
    val consoleView = consoles[notebookFile]
                      ?: createConsoleView(project, notebookFile.virtualFile.name, notebookFile)
    consoleFileToRealVirtualFile[consoleView.virtualFile] = notebookFile
    createContent(project, consoleView)
    requestFocus(consoleView)
  }

  fun removeConsoleViewContent(notebookFile: BackedNotebookVirtualFile) {
    consoles[notebookFile]?.let { removeConsoleViewContent(it) }
  }

  /**
   * Unregisters and disposes the view first, then removes its tab with dispose set to true, which
   * fires the contentRemoved listeners.
   */
  fun removeConsoleViewContent(consoleView: JupyterConsoleView) {
    val project = consoleView.project
    removeConsoleView(consoleView)

    val toolWindow = getToolWindow(project)
    toolWindow.contentManager.removeContent(consoleView.content, true)
  }

  // Registers the tool window on first use.
  private fun getToolWindow(project: Project) =
    ToolWindowManager.getInstance(project).let {
      it.getToolWindow(JUPYTER_CONSOLE_TOOLWINDOW_ID)
      ?: it.registerToolWindow(
        RegisterToolWindowTask(
          id = JUPYTER_CONSOLE_TOOLWINDOW_ID,
          anchor = ToolWindowAnchor.BOTTOM,
          canCloseContent = true,
          icon = AllIcons.Debugger.Console,
          stripeTitle = Supplier { JupyterBundle.message("toolwindow.title.JupyterConsole") }
        )
      )
    }

  /**
   * Focuses the console's input editor component so typing goes there right after the console is
   * shown.
   */
  private fun requestFocus(consoleView: JupyterConsoleView) {
    IdeFocusManager.getGlobalInstance().requestFocus(consoleView.consoleEditor.contentComponent, true)
  }

  private fun addToolWindowListeners(project: Project) {
    // The connection is parented to this service, so the selection listener lives until the
    // service is disposed; selecting a Jupyter editor whose backed file has a console selects that
    // console's tab.
    project.messageBus.connect(this).subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, object : FileEditorManagerListener {
      override fun selectionChanged(e: FileEditorManagerEvent) {
        val jupyterFileEditor = e.newEditor as? JupyterFileEditor ?: return
        val backedFile = BackedNotebookVirtualFile.takeIfBacked(jupyterFileEditor.file) ?: return
        val toolWindow = getToolWindow(project)
        if (consoles.containsKey(backedFile)) {
          consoles[backedFile]?.content?.let {
            toolWindow.contentManager.setSelectedContent(it)
          }
        }
      }
    })

    isToolWindowListenersInit = true

    val toolWindow = getToolWindow(project)
    toolWindow.contentManager.addContentManagerListener(object : ContentManagerListener {
      override fun contentRemoved(event: ContentManagerEvent) {
        val toolWindow2 = getToolWindow(project)
        // Once the last tab is gone the whole tool window is unregistered, and the flag is reset
        // so listeners are attached again when it is next registered.
        if (toolWindow2.contentManager.contentCount == 0) {
          toolWindow2.remove()
          isToolWindowListenersInit = false
        }
      }
    })
  }

  /**
   * Matches the removed tab to its console by comparing the tab's display name with the console
   * title.
   */
  private inner class JupyterConsoleContentManagerListener(private val consoleView: JupyterConsoleView) : ContentManagerListener {
    override fun contentRemoved(event: ContentManagerEvent) {
      if (event.content.displayName.equals(consoleView.title)) {
        removeConsoleView(consoleView)
      }
    }
  }

  private fun createContent(project: Project, consoleView: JupyterConsoleView) {
    // Listeners must be in place before content is added so that removing this tab is observed.
    if (!isToolWindowListenersInit) {
      addToolWindowListeners(project)
    }

    val content = consoleView.showPanel()
    val toolWindow = getToolWindow(project)
    toolWindow.contentManager.addContent(content)
    toolWindow.contentManager.addContentManagerListener(JupyterConsoleContentManagerListener(consoleView))
    // Only shows the tool window when it is not already active, then always selects the new tab.
    if (!toolWindow.isActive) {
      toolWindow.show()
    }
    toolWindow.contentManager.setSelectedContent(content)
  }

  private fun createConsoleView(project: Project, title: String, notebookFile: BackedNotebookVirtualFile): JupyterConsoleView {
    lastNotebookVirtualFile = notebookFile

    val consoleView = JupyterConsoleView(project, title, notebookFile)
    consoles[notebookFile] = consoleView
    addServerStateListener(project, notebookFile)
    // Subscribes on the application bus, so a kernel restart for any notebook removes that
    // notebook's console content.
    ApplicationManager.getApplication().messageBus.connect().subscribe(JupyterRestartKernelListener.TOPIC, object : JupyterRestartKernelListener {
      override fun inActionPerformed(notebookFile: BackedNotebookVirtualFile) {
        removeConsoleViewContent(notebookFile)
      }
    })
    consoleView.setBorder(SideBorder(JBColor.border(), 1))
    consoleView.addMessageFilter(PythonTracebackFilter(project))

    // Returns the entry stored above, which is the view just configured.
    return consoles[notebookFile]!!
  }

  /**
   * Accepts null and then does nothing.
   */
  private fun removeConsoleView(consoleView: JupyterConsoleView?) {
    if (consoleView == null) return

    consoleFileToRealVirtualFile.remove(consoleView.virtualFile)
    consoles.remove(consoleView.realNotebookVirtualFile)

    val backedTempNotebookVirtualFile = consoleView.tempNotebookVirtualFile
    // The temporary notebook keys both realVirtualFiles and editors, so both entries go with the
    // view.
    realVirtualFiles.remove(backedTempNotebookVirtualFile)
    editors.remove(backedTempNotebookVirtualFile)

    Disposer.dispose(consoleView)
  }

  private fun addServerStateListener(project: Project, file: BackedNotebookVirtualFile) {
    // Returns without a listener when the notebook has no runtime; of the runtime kinds, only
    // managed server sessions get one.
    val jupyterServer = JupyterRuntimeService.getInstance(project).getRuntime(file.virtualFile) ?: return

    jupyterServer.accept(
      object : JupyterNotebookRuntimeSettings.Visitor<Unit>
      {
        override fun visit(notebookSessionSettings: JupyterNotebookSessionSettings)
        {
        }

        override fun visit(notebookOfflineSettings: JupyterNotebookOfflineSettings)
        {

        }

        override fun visit(notebookSessionSettings: ManagedJupyterServerNotebookSessionSettings)
        {
          notebookSessionSettings.jupyterServerExecution.addStateListener(object : JupyterServerStateListener {
            override fun stateChanged(newState: JupyterServerState) {
              // On a finished or stopped server the console is removed later on the UI thread with
              // the default modality; if no console exists by then for the file, nothing happens.
              if (newState is JupyterServerFinished || newState is JupyterServerStopped) {
                val consoleView = consoles[file] ?: return
                ApplicationManager.getApplication().invokeLater(
                  { removeConsoleViewContent(consoleView) },
                  ModalityState.defaultModalityState()
                )

              }
            }
          });
        }
      })
  }

  fun getRealVirtualFileByConsoleFile(virtualFile: VirtualFile): BackedNotebookVirtualFile? = consoleFileToRealVirtualFile[virtualFile]

  /**
   * Creates an empty temporary .ipynb file, refreshes the local file system so it can be found,
   * and wraps it as a backed notebook; either !! throws if that lookup fails.
   */
  fun createJupyterEditor(project: Project, notebookFile: BackedNotebookVirtualFile): TextEditor {
    val tempNotebookVirtualFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(
      Files.createTempFile(TEMP_FILE_NAME_PREFIX, TEMP_FILE_NAME_EXTENSION))!!.let {
      BackedNotebookVirtualFile.find(it)
    }!!
    // The temporary file lies outside the project, so writing to its origin file is explicitly
    // allowed.
    NonProjectFileWritingAccessProvider.allowWriting(listOf(getOriginFile(tempNotebookVirtualFile)))
    realVirtualFiles[tempNotebookVirtualFile] = notebookFile

    // The console flag is set before the editor is created, and the created editor is then stored
    // both on the file and in the editors map.
    tempNotebookVirtualFile.virtualFile.putUserData(CONSOLE_KEY, true)
    val jupyterFileEditor = JupyterDSFileEditorProvider().createJupyterFileEditor(
      project,
      tempNotebookVirtualFile
    ) as TextEditor
    tempNotebookVirtualFile.virtualFile.putUserData(JUPYTER_EDITOR_KEY, jupyterFileEditor.editor)
    editors[tempNotebookVirtualFile] = jupyterFileEditor.editor
    return jupyterFileEditor
  }

  /**
   * Only clears the maps; console views are not disposed here.
   */
  override fun dispose() {
    consoles.clear()
    editors.clear()
    consoleFileToRealVirtualFile.clear()
    realVirtualFiles.clear()
  }
}
