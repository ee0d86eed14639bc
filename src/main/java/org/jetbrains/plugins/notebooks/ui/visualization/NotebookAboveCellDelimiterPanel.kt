package org.jetbrains.plugins.notebooks.ui.visualization

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.editor.MoveCaretClickHandler
import java.awt.Dimension
import java.awt.FlowLayout
import javax.swing.JPanel

/** The space above a cell; above a code cell it holds the buttons of the cell panel's actions, shown while the mouse
 * is over it; a click on it puts the caret on its line, in the cell below. */
class NotebookAboveCellDelimiterPanel(private val editor: EditorImpl) : JPanel(FlowLayout(FlowLayout.CENTER, 0, 0)) {
  fun initialize(actions: Array<AnAction>, isCodeCell: Boolean) {
    isOpaque = false
    addMouseListener(MoveCaretClickHandler())
    // Only the height matters here: CELL_BORDER_HEIGHT, which is 20 pixels by default.
    preferredSize = Dimension(0, editor.notebookAppearance.CELL_BORDER_HEIGHT)
    // Non-code cells keep the click handler but get no buttons.
    if (!isCodeCell) return
    val buttons = actions.map { JupyterCellBorderButton(editor, it).apply { initialize() } }
    buttons.forEach(::add)
    val hidingMouseListener = HidingMouseListener(this, *buttons.toTypedArray())
    addMouseListener(hidingMouseListener)
    // Also added to the buttons, so leaving the panel straight from a button hides them.
    buttons.forEach { it.addMouseListener(hidingMouseListener) }
  }
}
