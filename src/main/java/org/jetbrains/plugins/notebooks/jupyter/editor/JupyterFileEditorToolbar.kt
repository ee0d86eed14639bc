/*
 * Builds the header bar shown above a notebook text editor, made of two horizontal action
 * toolbars: a left one for adding, cutting, copying, pasting, moving, running, debugging and
 * deleting cells and for kernel and output control, and a right one for server choice, kernel
 * management, trust, cell navigation and opening the notebook in a browser. The constructor
 * creates the kernel management action first, then builds both action groups, places the left
 * toolbar on the west edge and the right toolbar in the remaining space, and finally binds both
 * toolbars to the editor's content component. The kernel management action is kept in a field so
 * outside callers can route kernel warnings to the same instance the right toolbar displays.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.editor.impl.EditorHeaderComponent
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.util.NlsContexts
import com.intellij.util.PlatformUtils
import com.intellij.util.ui.JBInsets

import java.awt.BorderLayout
import java.awt.GridBagConstraints

import javax.swing.BoxLayout
import javax.swing.JPanel

import org.jetbrains.annotations.NotNull
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookDeleteCellAction
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookInsertCellBelowAction
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookMoveCellDownAction
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookMoveCellUpAction
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookRunAllAction
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookRunCellSelectBelowAction
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookSelectCellAboveAction
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookSelectCellBelowAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterCellTypeComboBox
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterClearOutputsAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterEditorCopyAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterEditorCutAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterEditorPasteAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterOpenNotebookInBrowserAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterRestartKernelAction
import org.jetbrains.plugins.notebooks.jupyter.actions.getAction
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterDebugAction
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.pluginBasedApi.ExecuteCellInJupyterAction
import org.jetbrains.plugins.notebooks.jupyter.trust.JupyterTrustAction

class JupyterFileEditorToolbar(@NotNull private val textEditor: TextEditor) : EditorHeaderComponent() {
  /**
   * Shared between the right toolbar's group and showErrorBalloonForKernelComboBoxAction, so
   * warnings appear on the instance the user actually sees.
   */
  private val jupyterKernelManagementAction: JupyterKernelManagementAction
  private val leftToolbar: ActionToolbar
  private val rightToolbar: ActionToolbar

  init {
    val editor = textEditor.editor
    // Must be assigned before the right group is built, because createRightToolbarActionGroup puts
    // this field into the group and would otherwise read it unassigned.
    jupyterKernelManagementAction = JupyterKernelManagementAction(editor)
    // Both toolbars use the same place string and the horizontal orientation flag (true).
    leftToolbar = ActionManager.getInstance().createActionToolbar("EditorToolbar", createLeftToolbarActionGroup(), true)
    rightToolbar = ActionManager.getInstance().createActionToolbar("EditorToolbar", createRightToolbarActionGroup(), true)

    layout = BorderLayout()

    // The left toolbar is wrapped in its own panel and pinned to the WEST region, so it sits at
    // the left edge at its preferred width.
    add(JPanel().apply {
      layout = BorderLayout()

      add(leftToolbar.component)
    }, BorderLayout.WEST)
    // Added with no constraint, so the outer BorderLayout puts this panel in CENTER; the empty
    // panel placed ahead of the right toolbar can take up spare width along the X axis.
    add(JPanel().apply {
      layout = BoxLayout(this, BoxLayout.X_AXIS)

      add(JPanel(BorderLayout()), GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 19, 2, JBInsets.emptyInsets(), 0, 0))
      add(rightToolbar.component)
    })

    // Binding the target component makes the toolbar actions take their context from the editor
    // content rather than from this header.
    leftToolbar.targetComponent = textEditor.editor.contentComponent
    rightToolbar.targetComponent = textEditor.editor.contentComponent
  }

  /**
   * Sections are split by separators: add, clipboard, move, run and debug, then kernel, outputs
   * and delete, followed by the cell type combo box and the actions registered under the
   * left-toolbar group id.
   */
  private fun createLeftToolbarActionGroup(): ActionGroup {
    return mutableListOf(
      if (PlatformUtils.isDataSpell())
        ActionManager.getInstance().getAction("JupyterToolbar.AddActionsPopup")
      else
        getAction(NotebookInsertCellBelowAction::class.java).apply {
          // In DataSpell a popup of add actions fills this first slot; everywhere else the
          // insert-below action is used, with its template icon set to the generic plus icon.
          templatePresentation.icon = AllIcons.General.Add
        },
      Separator.create(),
      getAction(JupyterEditorCutAction::class.java),
      getAction(JupyterEditorCopyAction::class.java),
      getAction(JupyterEditorPasteAction::class.java),
      Separator.create(),
      getAction(NotebookMoveCellUpAction::class.java),
      getAction(NotebookMoveCellDownAction::class.java),
      Separator.create(),
      getAction(NotebookRunCellSelectBelowAction::class.java),
      getAction(JupyterDebugAction::class.java),
      Separator.create(),
      getAction(JupyterInterruptKernelAction::class.java),
      getAction(JupyterRestartKernelAction::class.java),
      getAction(NotebookRunAllAction::class.java),
      getAction(JupyterClearOutputsAction::class.java),
      getAction(NotebookDeleteCellAction::class.java),
      JupyterCellTypeComboBox(),
      ActionManager.getInstance().getAction("JupyterEditorLeftToolbarActions"),
    ).apply {
      val editor = textEditor.editor
      // The in-Jupyter execute action is appended last and only when it reports itself available
      // for this editor; the list is then spread into a DefaultActionGroup.
      if (ExecuteCellInJupyterAction.available(editor)) {
        add(ExecuteCellInJupyterAction())
      }
    }.let { DefaultActionGroup(*it.toTypedArray()) }
  }

  /**
   * Expects the editor to be an EditorImpl, since the trust action is created from the cast editor
   * and the cast throws otherwise.
   */
  private fun createRightToolbarActionGroup(): ActionGroup {
    return DefaultActionGroup(
      JupyterServerChooserAction(textEditor.editor),
      jupyterKernelManagementAction,
      JupyterTrustAction.create(textEditor.editor as EditorImpl),
      Separator.create(),
      getAction(NotebookSelectCellAboveAction::class.java),
      getAction(NotebookSelectCellBelowAction::class.java),
      Separator.create(),
      getAction(JupyterOpenNotebookInBrowserAction::class.java),
    )
  }

  /**
   * Hands the message to the kernel management action, which displays it as a warning; this class
   * does nothing else with it.
   */
  fun showErrorBalloonForKernelComboBoxAction(@NotNull text: @NlsContexts.DialogMessage String) {
    jupyterKernelManagementAction.showWarning(text)
  }
}
