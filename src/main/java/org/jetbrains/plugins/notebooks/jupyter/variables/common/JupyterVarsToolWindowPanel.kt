/*
 * Base panel for one notebook's variables tab, alternating between a centered text message and a
 * variables view built by subclasses. Construction starts in the message state. showMessage drops
 * the view and clears inline values in the editor. rebuildView either asks the subclass to build
 * the view, when none exists, or refreshes the existing one and passes it to the runtime
 * environment service. createContent wraps the panel as a closable tab whose disposal is tied to
 * the panel.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.common

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.ClickListener
import com.intellij.ui.ListenerUtil
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.impl.frame.XStandaloneVariablesView
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner

import javax.swing.JLabel
import javax.swing.SwingConstants

import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.editor.completion.JupyterRuntimeEnvService
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.JupyterInlineCallback
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.JupyterInlineService
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.getPythonJupyterPsiFile

abstract class JupyterVarsToolWindowPanel(val project: Project, val notebookFile: VirtualFile) : SimpleToolWindowPanel(false), Disposable {
  companion object {
    private const val HELP_ID = "tool_window.jupyter_variables"
  }

  /**
   * Null means the panel is in the message state; rebuildView uses this to choose between
   * initVariablesView and refreshing the view.
   */
  protected var variablesView: XStandaloneVariablesView? = null
  protected var clickListener: ClickListener? = null

  init {
    showInitMessage()
  }

  /**
   * Implementations are expected to build the view and assign variablesView; until it is set, each
   * rebuildView call asks for a new build.
   */
  protected abstract fun initVariablesView(frameVarsCallback: JupyterInlineCallback?)

  fun logViewUsage() {
    JupyterVarsCollector.logClick(project)
  }

  /**
   * Detaches the click listener from the view's panel; it does nothing unless both the listener
   * and the view exist.
   */
  protected fun removeClickListener() {
    clickListener?.let {
      variablesView?.let { view ->
        ListenerUtil.removeClickListener(view.panel, it)
      }
    }
  }

  protected val service: JupyterRuntimeEnvService
    get() = project.service<JupyterRuntimeEnvService>()

  protected fun getInlineCallback(project: Project, jupyterFile: VirtualFile): JupyterInlineCallback? {
    return JupyterInlineService.getInstance(project).getInlineCallback(jupyterFile)
  }

  /**
   * Sends an empty variable list to the inline callback for the notebook's Python PSI file, which
   * wipes inline values; the PSI lookup runs in a read action, and nothing is sent if the file is
   * not a ScopeOwner or there is no callback.
   */
  private fun clearInlineValuesData(project: Project, jupyterFile: VirtualFile) {
    val inlineCallback = getInlineCallback(project, jupyterFile)
    ReadAction.compute<ScopeOwner?, Throwable> {
      getPythonJupyterPsiFile(project, getOriginFile(jupyterFile)) as? ScopeOwner
    }?.let { fileWhereFrameWasChanged ->
      inlineCallback?.frameChanged(XValueChildrenList.EMPTY, fileWhereFrameWasChanged)
    }
  }


  /**
   * Replaces all children with a centered label, so the variables view leaves the panel before
   * variablesView is cleared.
   */
  protected fun showMessage(@NlsContexts.DialogMessage text: String) {
    removeAll()
    JLabel().apply {
      horizontalAlignment = SwingConstants.CENTER
      verticalAlignment = SwingConstants.CENTER
      setText(text)
    }.let {
      add(it)
    }
    variablesView = null
    clearInlineValuesData(project, notebookFile)
    repaint()
  }

  fun showInitMessage() {
    showMessage(JupyterBundle.message("variables.unavailable.while.cell.executing"))
  }

  fun showRemoteWarning() {
    showMessage(JupyterBundle.message("variables.unavailable.for.remote.jupyter.server"))
  }

  fun rebuildView() {
    if (variablesView == null) {
      initVariablesView(getInlineCallback(project, notebookFile))
    }
    else {
      variablesView?.rebuildView()
      // Non-null here, because this branch runs only when variablesView was set.
      service.updateVariablesView(notebookFile, variablesView!!)
    }
  }

  /**
   * The tab title is the prefix plus the file name; the content is disposed along with its
   * component, and through Disposer when the panel itself is disposed.
   */
  fun createContent(): Content {
    return ContentFactory.getInstance()
      .createContent(this, JUPYTER_VARIABLES_TAB_PREFIX + notebookFile.name, true)
      .let {
        it.setComponent(this)
        it.setShouldDisposeContent(true)
        Disposer.register(this, it)
        it
      }
  }

  /**
   * Runs when the panel is disposed, leaving no click listener and no stale inline values behind.
   */
  override fun dispose() {
    removeClickListener()
    clearInlineValuesData(project, notebookFile)
  }

  /**
   * Supplies this tool window's help topic id; every other key goes to the superclass.
   */
  override fun getData(dataId: String): Any? = when {
    PlatformCoreDataKeys.HELP_ID.`is`(dataId) -> HELP_ID
    else -> super.getData(dataId)
  }
}
