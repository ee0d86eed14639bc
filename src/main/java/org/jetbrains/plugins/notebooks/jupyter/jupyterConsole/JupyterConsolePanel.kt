/*
 * Builds the tool-window panel for a Jupyter console. Two vertical toolbars sit in a strip on the
 * west, next to whatever editor setMainPanel puts in the center: one holds execute and restart,
 * the other history browsing and saving. createContent wraps the panel as a closable tab named
 * after the notebook file and ties the tab's lifetime to the panel, and disposing the panel
 * disposes the console view. Every toolbar targets the console editor component, and the execute
 * shortcuts are bound to that component at construction.
 */
package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole

import com.intellij.execution.console.ConsoleExecuteAction
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.ui.JBColor
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import com.intellij.util.ui.JBEmptyBorder

import java.awt.BorderLayout

import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.JPanel

import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.actions.JupyterConsoleRestartAction
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.actions.JupyterConsoleSaveDocumentAction

class JupyterConsolePanel(private val consoleView: JupyterConsoleView) : SimpleToolWindowPanel(true), Disposable {
  companion object {
    /**
     * Only the left edge is nonzero, which gives the right-hand toolbar a one-pixel divider line
     * against the left toolbar.
     */
    private const val ACTION_TOOLBAR_TOP_BORDER_WIDTH = 0
    private const val ACTION_TOOLBAR_LEFT_BORDER_WIDTH = 1
    private const val ACTION_TOOLBAR_BOTTOM_BORDER_WIDTH = 0
    private const val ACTION_TOOLBAR_RIGHT_BORDER_WIDTH = 0
    private const val NAME = "JupyterConsolePanel"
  }

  private val notebookFile = consoleView.realNotebookVirtualFile

  /**
   * Runs through the view's handler, so invoking it goes through
   * JupyterConsoleActionHandler.runExecuteAction.
   */
  private val executeAction: AnAction =
    ConsoleExecuteAction(
      consoleView,
      consoleView.myJupyterConsoleActionHandler
    )

  /**
   * Assigned only by createContent; reading it before that call throws.
   */
  lateinit var content: Content

  fun setMainPanel(jupyterEditorPanel: JComponent) {
    add(jupyterEditorPanel, BorderLayout.CENTER)
  }

  fun createContent(): Content {
    content = ContentFactory.getInstance().createContent(
      this,
      JupyterBundle.message("tab.title.JupyterConsole", notebookFile.virtualFile.name),
      true
    ).apply {
      component = this@JupyterConsolePanel
      // The content disposes this panel when it is removed, and registering the content as a child
      // of the panel disposes it when the panel goes.
      setShouldDisposeContent(true)
      Disposer.register(this@JupyterConsolePanel, this)
    }
    return content
  }

  override fun dispose() {
    Disposer.dispose(consoleView)
  }

  private fun createRightActionsGroup(): DefaultActionGroup {
    val rightActions = mutableListOf<AnAction>(
      consoleView.historyController.browseHistory,
      JupyterConsoleSaveDocumentAction(consoleView)
    )

    val rightToolbarActions = DefaultActionGroup()
    rightToolbarActions.addAll(rightActions)
    return rightToolbarActions
  }

  private fun createLeftActionsGroup(): DefaultActionGroup {
    val leftActions = mutableListOf<AnAction>(executeAction)
    JupyterConsoleRestartAction(consoleView).apply {
      // Reuses whatever shortcut the IDE's Rerun action has, active only while focus is in the
      // console editor.
      registerCustomShortcutSet(ActionUtil.getShortcutSet("Rerun"), consoleView.consoleEditor.component)
      leftActions.add(this)
    }

    val leftToolbarActions = DefaultActionGroup()
    leftToolbarActions.addAll(leftActions)
    return leftToolbarActions
  }

  private fun createActionToolBar(): JPanel {
    val actionsPanel = JPanel(BorderLayout())
    val actionManager = ActionManager.getInstance()

    // Both toolbars are vertical; the left group sits at the west edge of the strip and the right
    // group fills the rest of it.
    val leftActionsToolbar =
      actionManager.createActionToolbar(NAME, createLeftActionsGroup(), false).apply {
        targetComponent = consoleView.consoleEditor.component
      }
    actionsPanel.add(leftActionsToolbar.component, BorderLayout.WEST)

    val rightActionsToolbar =
      actionManager.createActionToolbar(NAME, createRightActionsGroup(), false).apply {
        targetComponent = consoleView.consoleEditor.component
      }
    // Keeps the toolbar's existing left inset as uniform padding inside the new border, so adding
    // the divider line keeps its spacing.
    val emptyBorderSize = rightActionsToolbar.component.border.getBorderInsets(rightActionsToolbar.component).left
    rightActionsToolbar.component.border =
      BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(
          ACTION_TOOLBAR_TOP_BORDER_WIDTH,
          ACTION_TOOLBAR_LEFT_BORDER_WIDTH,
          ACTION_TOOLBAR_BOTTOM_BORDER_WIDTH,
          ACTION_TOOLBAR_RIGHT_BORDER_WIDTH,
          JBColor.border()
        ),
        JBEmptyBorder(emptyBorderSize)
      )
    actionsPanel.add(rightActionsToolbar.component, BorderLayout.CENTER)
    return actionsPanel
  }

  /**
   * Placed after the property initializers, so executeAction is already set when this runs.
   */
  init {
    // Ctrl+Enter or Shift+Enter inside the console editor triggers execute.
    executeAction.registerCustomShortcutSet(CustomShortcutSet.fromString("control ENTER", "shift ENTER"),
                                            consoleView.consoleEditor.component)
    add(createActionToolBar(), BorderLayout.WEST)
  }
}
