package org.jetbrains.plugins.notebooks.ui.visualization

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.ex.EditorEx
import javax.swing.JButton

/** A button of a cell's border panel in [editor]: it shows [action]'s text and performs it, with the data around the button. */
class JupyterCellBorderButton(private val editor: EditorEx, private val action: AnAction) : JButton() {
  fun initialize() {
    text = action.templatePresentation.text
    icon = action.templatePresentation.icon
    // Not focusable, so a click leaves keyboard focus where it was.
    isFocusable = false
    addActionListener {
      val event = AnActionEvent.createFromAnAction(action, null, "JupyterCellPanel", DataManager.getInstance().getDataContext(this))
      // Updates first, so the button does nothing while the action's own check disables it.
      action.update(event)
      if (event.presentation.isEnabled) action.actionPerformed(event)
    }
  }
}
