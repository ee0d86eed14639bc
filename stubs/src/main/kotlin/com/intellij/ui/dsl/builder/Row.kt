// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** A row of components. */
class Row internal constructor(private val owner: Panel) {
  val component = JPanel().apply { layout = BoxLayout(this, BoxLayout.X_AXIS) }

  private fun <T : JComponent> add(component: T): Cell<T> = Cell(component, owner).also { this.component.add(component) }

  fun label(text: String): Cell<JLabel> = add(JLabel(text))

  fun comment(text: String): Cell<JLabel> = add(JLabel(text))

  fun button(text: String, action: (java.awt.event.ActionEvent) -> Unit): Cell<JButton> =
    add(JButton(text).apply { addActionListener(action) })

  fun checkBox(text: String): Cell<JCheckBox> = add(JCheckBox(text))

  fun <T : JComponent> cell(component: T): Cell<T> = add(component)

  fun layout(layout: RowLayout): Row = this

  fun panel(init: Panel.() -> Unit): Cell<JPanel> = add(Panel(owner).apply(init).component)

}
