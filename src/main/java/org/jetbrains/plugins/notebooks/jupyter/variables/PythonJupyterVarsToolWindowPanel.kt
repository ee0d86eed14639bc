/*
 * Builds the variables tool window content for Python Jupyter notebooks: a debugger-style
 * variables view over the notebook's frame accessor, a vertical toolbar with refresh and
 * view-settings actions, and forwarding of current frame values to an inline callback.
 * initVariablesView clears and rebuilds the whole panel, so it can run repeatedly. The refresh
 * action works off the UI thread: it refreshes the runtime environment, pushes fresh values to the
 * inline callback, then asks the panel to rebuild.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.ClickListener
import com.intellij.ui.ListenerUtil
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner
import com.jetbrains.python.debugger.PyStackFrame
import com.jetbrains.python.debugger.PyStackFrameInfo
import com.jetbrains.python.debugger.PyVariableViewSettings
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.editor.completion.JupyterRuntimeEnvService
import org.jetbrains.plugins.notebooks.jupyter.variables.common.JupyterVarsToolWindowPanel
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.JupyterInlineCallback
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.getPythonJupyterPsiFile
import java.awt.BorderLayout
import java.awt.event.MouseEvent

@Suppress("UnstableApiUsage")
class PythonJupyterVarsToolWindowPanel(project: Project, notebookFile: VirtualFile) : JupyterVarsToolWindowPanel(project, notebookFile) {

  override fun initVariablesView(frameVarsCallback: JupyterInlineCallback?) {
    // Clears earlier view and toolbar components so repeated calls do not stack them; if no frame
    // accessor is found below, the panel stays empty.
    removeAll()
    val frameAccessor = service.getFrameAccessor(notebookFile) ?: return
    // The frame is built with empty frame info and serves only to bind the variables view to this
    // notebook's frame accessor.
    val currentStackFrame = PyStackFrame(project, frameAccessor, PyStackFrameInfo("", "", "", null), null)

    // Drops the listener attached to the previous view's panel before variablesView is replaced.
    removeClickListener()
    variablesView = service.createVariablesView(notebookFile, currentStackFrame)
    // Inline values are pushed only when both the current values and a callback exist.
    service.getXValueChildrenList(notebookFile)?.let { values ->
      frameVarsCallback?.let {
        callJupyterInlineCallback(project, notebookFile, values, it)
      }
    }
    variablesView?.let {
      // Ties the view's disposal to this panel's lifetime.
      Disposer.register(this, it)
      add(it.panel, BorderLayout.CENTER)
      clickListener = object : ClickListener() {
        override fun onClick(event: MouseEvent, clickCount: Int): Boolean {
          logViewUsage()
          // Returning false leaves the click unconsumed, so the view still handles it; the
          // listener only records usage.
          return false
        }
      }
      ListenerUtil.addClickListener(it.panel, clickListener)
    }
    createActionToolbar(frameAccessor)
    validate()
    repaint()
  }

  private fun createActionToolbar(frameAccessor: JupyterVarsFrameAccessor) {
    val toolbarPanel = DefaultActionGroup()
    // The false argument makes the toolbar vertical, matching its WEST placement.
    val toolbar = ActionManager.getInstance().createActionToolbar("PythonJupyterVarsToolWindowPanel", toolbarPanel, false)
    toolbar.targetComponent = this
    add(toolbar.component, BorderLayout.WEST)
    toolbarPanel.add(RefreshAction(this))
    // The true flag makes this a popup group opened from the gear icon.
    DefaultActionGroup(JupyterBundle.message("jupyter.toolbar.variables.settings.short.name"), true).apply {
      templatePresentation.icon = AllIcons.General.GearPlain
      add(PyVariableViewSettings.SimplifiedView(null))
      // Changing the values policy notifies the frame accessor through updateLoadingPolicy.
      add(PyVariableViewSettings.VariablesPolicyGroup().apply { addValuesPolicyListener { frameAccessor.updateLoadingPolicy() } })
    }.also(toolbarPanel::add)
    setToolbar(toolbar.component)
  }

  private class RefreshAction(val view: PythonJupyterVarsToolWindowPanel) :
    AnAction(JupyterBundle.message("jupyter.refresh.variables.title"), JupyterBundle.message("jupyter.refresh.variables.description"), AllIcons.Actions.Refresh) {

    override fun actionPerformed(e: AnActionEvent) {
      ProgressManager.getInstance()
        .run(@Suppress("DialogTitleCapitalization")
             object : Task.Backgroundable(e.project, JupyterBundle.message("jupyter.refresh.variables.description")) {

               // The environment is refreshed before values are read, so both the inline callback
               // and the rebuilt view see the refreshed state.
               override fun run(indicator: ProgressIndicator) {
                 val service = view.project.service<JupyterRuntimeEnvService>().apply {
                   // Refresh the notebook environment before rebuilding the view
                   refreshEnv(view.notebookFile)
                 }

                 val frameValues = service.getXValueChildrenList(view.notebookFile)
                 val inlineCallback = view.getInlineCallback(view.project, view.notebookFile)
                 if (null != frameValues && null != inlineCallback) {
                   callJupyterInlineCallback(view.project, view.notebookFile, frameValues, inlineCallback)
                 }

                 view.rebuildView()
               }
             })
    }
  }

  companion object {
    private fun callJupyterInlineCallback(project: Project, notebookFile: VirtualFile, values: XValueChildrenList, frameVarsCallback: JupyterInlineCallback) {
      // PSI access needs a read lock because this also runs from the background refresh task; a
      // null or non-ScopeOwner file ends the call without notifying the callback.
      val currentLine: ScopeOwner = ReadAction.compute<ScopeOwner?, Throwable> {
        getPythonJupyterPsiFile(project, getOriginFile(notebookFile)) as? ScopeOwner
      } ?: return
      frameVarsCallback.frameChanged(values, currentLine)
    }
  }
}
