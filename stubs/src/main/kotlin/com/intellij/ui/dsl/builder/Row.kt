// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.ui.ComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextArea

/** A row of a form: its components sit in [panel]. */
class Row(private val panel: JPanel) {
  private val row = JPanel().also(panel::add)

  private fun <T : JComponent> cell(component: T): Cell<T> = Cell(component).also { row.add(component) }

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  /** A combo box; the user's choice calls the cell's change listeners. */
  fun <T> comboBox(items: Collection<T>): Cell<ComboBox<T>> {
    val combo = ComboBox(java.util.Vector(items))
    return cell(combo).also { c -> combo.addActionListener { c.changeListeners.forEach { it(combo) } } }
  }

  fun textArea(): Cell<JTextArea> = cell(JTextArea())

  fun passwordField(): Cell<javax.swing.JPasswordField> = cell(javax.swing.JPasswordField())

  /** A check box; ticking it calls the cell's change listeners. */
  fun checkBox(text: String): Cell<javax.swing.JCheckBox> {
    val box = javax.swing.JCheckBox(text)
    return cell(box).also { c -> box.addActionListener { c.changeListeners.forEach { it(box) } } }
  }

  fun layout(layout: RowLayout): Row = this

  fun visibleIf(predicate: AtomicBooleanProperty): Row = apply {
    row.isVisible = predicate.get()
    predicate.afterChange { row.isVisible = it }
  }
}
