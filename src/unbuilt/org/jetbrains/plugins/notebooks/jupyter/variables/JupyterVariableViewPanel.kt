/*
 * Shows the Jupyter variables view for the notebook selected in the editor, or a centered message
 * when there is nothing to show. On construction it subscribes to three project message-bus
 * topics: editor selection, cell execution and runtime process. A selection change disposes the
 * old variables panel and builds new content. An execution start makes sure a variables panel
 * exists and shows its init message, and an environment update rebuilds that panel. For
 * managed-server runtimes it also watches the server state, and when the server finishes it
 * replaces the variables with a message.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.frame.XValueChildrenList
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookOfflineSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookRuntimeSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.ManagedJupyterServerNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterFileEditor
import org.jetbrains.plugins.notebooks.jupyter.editor.completion.JupyterRuntimeProcessListener
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerFinished
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerState
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStateListener
import org.jetbrains.plugins.notebooks.jupyter.variables.common.JupyterVarsToolWindowPanel
import org.jetbrains.plugins.notebooks.jupyter.variables.common.NotebookVarsToolWindowPanelProvider
import javax.swing.JComponent
import javax.swing.JLabel

class JupyterVariableViewPanel(val project: Project) : SimpleToolWindowPanel(false, true), FileEditorManagerListener, JupyterCellExecutionListener, JupyterRuntimeProcessListener, Disposable {
  init {
    // Each connection is tied to this panel through connect(this), so the subscriptions end when
    // the panel is disposed.
    project.messageBus.connect(this)
      .subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, this)
    project.messageBus.connect(this)
      .subscribe(JupyterCellExecutionListener.TOPIC, this)
    project.messageBus.connect(this)
      .subscribe(JupyterRuntimeProcessListener.TOPIC, this)

    // Fills the panel at once instead of waiting for the first editor event.
    initVariableView()
  }

  override fun selectionChanged(event: FileEditorManagerEvent) {
    (content as? JupyterVarsToolWindowPanel)?.also(Disposer::dispose)
    initVariableView()
  }

  private fun initVariableView() {
    val notebookFile = currentFile?.let { BackedNotebookVirtualFile.takeIfBacked(it) }

    // There are three outcomes: a notebook with a runtime gets a variables panel, a notebook
    // without a runtime gets the run message, and anything else gets the not-a-notebook message.
    if (notebookFile != null) {
      if (JupyterRuntimeService.getInstance(project).getRuntime(notebookFile) != null) {
        addServerStateListener(notebookFile)
        val toolWindowPanel = NotebookVarsToolWindowPanelProvider.getAvailableToolWindowPanel(project, notebookFile)
        toolWindowPanel.rebuildView()
        // Clears the previous children before the new panel is installed.
        removeAll()
        setContent(toolWindowPanel)
      }
      else {
        showMessageRunNotebookToSeeVariables()
      }
    }
    else {
      showMessageForNonNotebookFiles()
    }
  }

  internal fun clearVariables() {
    showMessageRunNotebookToSeeVariables()
  }

  private fun showMessage(@Nls message: String) {
    removeAll()
    // Centered on both axes so the text sits in the middle of the tool window.
    val label = JLabel(message).also {
      it.horizontalAlignment = CENTER
      it.verticalAlignment = CENTER
    }
    setContent(label)
  }

  private fun showMessageRunNotebookToSeeVariables() {
    showMessage(JupyterBundle.message("jupyter.variables.no.jupyter.session.for.file"))
  }

  private fun showMessageForNonNotebookFiles() {
    showMessage(JupyterBundle.message("jupyter.variables.view.not.a.notebook.file"))
  }

  private fun addServerStateListener(file: VirtualFile) {
    // The visitor dispatches on the runtime settings type; only managed-server settings get a
    // state listener.
    JupyterRuntimeService.getInstance(project).getRuntime(file)?.accept(object : JupyterNotebookRuntimeSettings.Visitor<Unit> {
      override fun visit(settings: ManagedJupyterServerNotebookSessionSettings) {
        settings.jupyterServerExecution.addStateListener(object : JupyterServerStateListener {
          override fun stateChanged(newState: JupyterServerState) {
            // in case the user opened different notebook during execution
            if (file != currentFile) return

            if (newState is JupyterServerFinished) {
              // The UI change is posted to the event dispatch thread with the default modality.
              invokeLater(ModalityState.defaultModalityState()) {
                clearVariables()
              }
            }
          }
        })
      }
      override fun visit(settings: JupyterNotebookSessionSettings) {
        /* Session settings, do nothing */
      }
      override fun visit(settings: JupyterNotebookOfflineSettings) {
        /* Offline Jupyter settings, do nothing */
      }
    })
  }

  /**
   * Does nothing unless the content is a variables panel, so a message label stays as it is.
   */
  private fun refreshVariablesView() {
    (content as? JupyterVarsToolWindowPanel)?.also {
      it.rebuildView()
      if (it.toolbar != null) {
        it.toolbar = null
      }
    }
  }

  internal val currentFile: VirtualFile?
    get() {
      // Returns null for a disposed project instead of looking up the editor manager, which also
      // makes initVariableView show the not-a-notebook message.
      if (project.isDisposed) {
        return null
      }
      // Both a non-Jupyter editor and no selected editor give null.
      return (FileEditorManager.getInstance(project)?.selectedEditor as? JupyterFileEditor)?.notebookFile
    }

  override fun dispose() {}

  override fun executionStarted(task: JupyterExecutionTask) {
    // Runs on the event dispatch thread, and the calling thread waits until it is done.
    invokeAndWaitIfNeeded {
      // If a message is showing, it first tries to build the panel; when there is still no
      // runtime, the content stays a label and showInitMessage is skipped.
      if (content as? JupyterVarsToolWindowPanel == null) {
        initVariableView()
      }
      (content as? JupyterVarsToolWindowPanel)?.showInitMessage()
    }
  }

  /**
   * The values passed in are not used; the panel rebuilds itself from its own source.
   */
  override fun pythonEnvironmentUpdated(virtualFile: VirtualFile, values: XValueChildrenList?) {
    invokeAndWaitIfNeeded {
      refreshVariablesView()
    }
  }
}
