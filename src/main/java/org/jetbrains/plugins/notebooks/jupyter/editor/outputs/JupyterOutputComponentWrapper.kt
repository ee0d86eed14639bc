/*
 * Adds a toolbar holding one menu button to the east side of a notebook output panel. It copies
 * the children of the registered JupyterCellOutputMenu group, wraps each in
 * InlayToolbarActionWrapper, and gathers them in a popup group. That group shows as the More icon
 * with no dropdown arrow. The toolbar takes the panel as its target component, is transparent, and
 * has a 4-pixel empty border on its left.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.impl.ActionButton

import java.awt.BorderLayout

import javax.swing.BorderFactory
import javax.swing.JPanel

import org.jetbrains.plugins.notebooks.editor.actions.InlayToolbarActionWrapper
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentWrapper

class JupyterOutputComponentWrapper : NotebookOutputComponentWrapper {
  override fun wrap(component: JPanel) {
    // The cast throws if no action is registered under this id or it is not a DefaultActionGroup.
    val action = ActionManager.getInstance().getAction("JupyterCellOutputMenu") as DefaultActionGroup
    val actions = action.getChildren(null).map {
      InlayToolbarActionWrapper(it)
    }

    val actionGroup = DefaultActionGroup(actions)
    actionGroup.isPopup = true
    actionGroup.templatePresentation.putClientProperty(ActionButton.HIDE_DROPDOWN_ICON, true)
    actionGroup.templatePresentation.icon = AllIcons.Actions.More

    // The popup group is nested in an outer group, so the toolbar shows one button that opens the
    // menu. The false argument lays the toolbar out vertically.
    val toolbar = ActionManager.getInstance().createActionToolbar(ActionPlaces.EDITOR_TAB, DefaultActionGroup(actionGroup), false)
    toolbar.layoutPolicy = ActionToolbar.NOWRAP_LAYOUT_POLICY
    toolbar.targetComponent = component
    toolbar.component.apply {
      border = BorderFactory.createEmptyBorder(0, 4, 0, 0)
      isOpaque = false
    }

    // EAST placement assumes the panel uses a BorderLayout.
    component.add(toolbar.component, BorderLayout.EAST)
  }
}
