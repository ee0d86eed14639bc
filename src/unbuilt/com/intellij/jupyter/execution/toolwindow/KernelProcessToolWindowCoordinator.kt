/*
 * Runs one notebook's kernel-process tab in a tool window. When the kernel starts, it builds a
 * runner layout the first time, with a console tab and an optional variables tab from the
 * subclass, adds it to the tool window and attaches the process to the console. When the kernel
 * terminates, it prints the exit code and lets the tab be closed. All UI work runs on the EDT
 * through runInEdt. Disposal drops the UI references and removes this coordinator from the
 * coordinator service.
 */
package com.intellij.jupyter.execution.toolwindow

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.variables.common.JupyterNotebookToolWindowSelector
import com.intellij.jupyter.execution.kernel.KernelProcessAttachable
import com.intellij.jupyter.execution.listeners.events.KernelProcessEvent
import com.intellij.jupyter.execution.listeners.events.NotebookKernelEvent
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComponentWithActions
import com.intellij.openapi.util.Disposer
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import com.intellij.ui.content.ContentManager

abstract class KernelProcessToolWindowCoordinator(
  protected val project: Project,
  protected val vfile: BackedNotebookVirtualFile,
) : Disposable {

  companion object {
    val CONSOLE_VIEW_DATA_KEY: DataKey<ConsoleViewImpl> =
      DataKey.create("kernel.process.tw.console.view")
  }

  /**
   * buildHelpId is called from this base constructor, before subclass properties are set, so an
   * override must not read them.
   */
  protected val helpId: String = buildHelpId(vfile)

  private var content: Content? = null
  protected var ui: RunnerLayoutUi? = null
  private var uiParent: Disposable? = null
  private var console: ConsoleViewImpl? = null
  private var handler: KernelProcessAttachable? = null


  /**
   * For example, helpId "nb" gives the tab id "nb.Console".
   */
  protected open fun getConsoleTabId(): String {
    return "$helpId.Console"
  }

  abstract fun buildHelpId(vf: BackedNotebookVirtualFile): String
  abstract fun createVariablesView(layoutUi: RunnerLayoutUi, handler: KernelProcessAttachable): Content?

  override fun dispose() {
    // Only references are cleared here; the layout and console are children of content and are
    // disposed with it.
    console = null
    content = null
    ui = null
    uiParent = null

    KernelProcessToolWindowCoordinatorService.getInstance(project).remove(vfile)
  }

  open fun onStarted(newHandler: KernelProcessAttachable) {
    runInEdt {
      // If no tool window is available, nothing happens and the handler is not stored.
      val tw = JupyterNotebookToolWindowSelector.getAvailableToolWindow(project, vfile) ?: return@runInEdt

      val mgr: ContentManager = tw.contentManager
      handler = newHandler

      val cons = ensureTab(mgr, newHandler)

      // On a restart ensureTab returns the existing console, so old output is cleared before the
      // new process attaches.
      cons.clear()
      newHandler.attachToProcess(cons)
      // The tab stays locked open while the kernel runs; onWillTerminate unlocks it.
      content?.setCloseable(false)
    }
  }

  open fun onWillTerminate(event: NotebookKernelEvent) {
    // Print the exit code and allow the tab to be closed
    runInEdt {
      // Only a KernelProcessEvent carries an exit code; other events only make the tab closable.
      if (event is KernelProcessEvent) {
        console?.print("\n=== Kernel exited (${event.exitCode}) ===\n", ConsoleViewContentType.SYSTEM_OUTPUT)
      }
      content?.setCloseable(true)
    }
  }

  private fun ensureTab(mgr: ContentManager, h: KernelProcessAttachable): ConsoleViewImpl {
    val existingCons = console
    // The tab is reused only when all three are set, so after dispose clears them a new tab is
    // built.
    if (content != null && ui != null && existingCons != null) {
      return existingCons
    }

    val parentDisposable = Disposer.newDisposable("Kernel UI $helpId")
    val layoutUi = RunnerLayoutUi.Factory
      .getInstance(project)
      .create(helpId, vfile.file.name, vfile.file.name, parentDisposable)

    val newCons = KernelProcessToolWindowCoordinatorEnsureTabNewConsoleClosure(
      this,
      project,
      GlobalSearchScope.allScope(project)
    )

    // This throws if the toolbar action group is not registered.
    val toolbarGroup = ActionUtil.getActionGroup("KernelProcessToolWindow.Toolbar")!!
    val consoleComponent = ComponentWithActions.Impl(
      toolbarGroup,
      null,
      newCons.component,
      null,
      newCons.component,
    )

    val consoleTab = layoutUi.createContent(
      getConsoleTabId(),
      consoleComponent,
      JupyterBundle.message("kernel.console.tab.title"),
      null,
      newCons.preferredFocusableComponent
    )
    consoleTab.isCloseable = false
    layoutUi.addContent(consoleTab)

    val varsTab = createVariablesView(layoutUi, h)
    if (varsTab != null) {
      layoutUi.addContent(varsTab)
    }

    val content = ContentFactory.getInstance()
      .createContent(layoutUi.component, vfile.file.name, true)
    content.isCloseable = false
    content.helpId = helpId

    // Closing or disposing content disposes the layout, the console and this coordinator, which
    // then removes itself from the service.
    Disposer.register(content, parentDisposable)
    Disposer.register(content, newCons)
    Disposer.register(content, this)

    // These fields are set only after every step succeeds, so a failure earlier leaves the reuse
    // check false.
    uiParent = parentDisposable
    ui = layoutUi
    this.content = content
    console = newCons
    mgr.addContent(content)
    return newCons
  }

}
