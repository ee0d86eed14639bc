// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.JBTextField
import com.intellij.ui.layout.ComponentPredicate
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextArea

/** A row of a form: its components sit side by side in the form. */
class Row(private val panel: Panel) {
  val component = JPanel().apply { layout = BoxLayout(this, BoxLayout.X_AXIS) }.also(panel::add)

  private fun <T : JComponent> add(component: T): Cell<T> = Cell(component, panel).also { this.component.add(component) }

  fun label(text: String): Cell<JLabel> = add(JLabel(text))

  /** The row takes the form's extra height. */
  fun resizableRow(): Row = this

  /**
   * A plain label in this stub, while the IDE's comment is a smaller, dimmed comment label.
   */
  fun comment(text: String): Cell<JLabel> = add(JLabel(text))

  fun button(text: String, action: (java.awt.event.ActionEvent) -> Unit): Cell<JButton> =
    add(JButton(text).apply { addActionListener(action) })

  fun checkBox(text: String): Cell<JCheckBox> = add(JCheckBox(text))

  fun <T : JComponent> cell(component: T): Cell<T> = add(component)

  /** A combo box; the user's choice calls the cell's change listeners. */
  fun <T> comboBox(items: Collection<T>): Cell<ComboBox<T>> {
    val combo = ComboBox(java.util.Vector(items))
    return add(combo).also { c -> combo.addActionListener { c.changeListeners.forEach { it(combo) } } }
  }

  fun <T> comboBox(items: Collection<T>, renderer: javax.swing.ListCellRenderer<in T?>?): Cell<ComboBox<T>> =
    comboBox(items).also { c -> if (renderer != null) c.component.renderer = renderer }

  fun <T> comboBox(model: javax.swing.ComboBoxModel<T>, renderer: javax.swing.ListCellRenderer<in T?>? = null): Cell<ComboBox<T>> {
    val combo = ComboBox(model)
    if (renderer != null) combo.renderer = renderer
    return add(combo).also { c -> combo.addActionListener { c.changeListeners.forEach { it(combo) } } }
  }

  fun textArea(): Cell<JTextArea> = add(JTextArea())

  fun textField(): Cell<JBTextField> = add(JBTextField())

  /**
   * A plain text field in this stub, while the IDE gives a field with a button that opens a larger
   * editor.
   */
  fun expandableTextField(): Cell<JBTextField> = add(JBTextField())

  /** A radio button of the panel's buttons group, standing for [value]. */
  fun radioButton(text: String, value: Any? = null): Cell<JBRadioButton> = add(JBRadioButton(text)).also { cell ->
    panel.buttonsGroup?.let { it.group.add(cell.component); it.buttons.add(cell.component to value) }
  }

  fun <T> segmentedButton(items: Collection<T>, renderer: SegmentedButton.ItemPresentation.(T) -> Unit): SegmentedButton<T> =
    SegmentedButton(items, renderer).also { component.add(it.component) }

  fun link(text: String, action: (java.awt.event.ActionEvent) -> Unit): Cell<ActionLink> = add(ActionLink(text) { action(it) })

  /**
   * Reads the predicate only once here, while the IDE's row also follows later changes of the
   * predicate and enables or disables its cells.
   */
  fun enabledIf(predicate: ComponentPredicate): Row = apply { component.isEnabled = predicate() }

  fun passwordField(): Cell<javax.swing.JPasswordField> = cell(javax.swing.JPasswordField())

  /**
   * Ignores the layout, while in the IDE it sets how the row's cells line up with other rows.
   */
  fun layout(layout: RowLayout): Row = this

  fun visibleIf(predicate: ObservableProperty<Boolean>): Row = apply {
    component.isVisible = predicate.get()
    predicate.afterChange { component.isVisible = it }
  }

  fun panel(init: Panel.() -> Unit): Cell<Panel> = add(Panel(panel).apply(init))

  /** A path field; its browse button would open a file chooser. */
  fun textFieldWithBrowseButton(browseDialogTitle: String? = null, project: com.intellij.openapi.project.Project? = null): Cell<com.intellij.openapi.ui.TextFieldWithBrowseButton> =
    add(com.intellij.openapi.ui.TextFieldWithBrowseButton())

  /** Space under the row. */
  fun bottomGap(gap: BottomGap): Row = this
}
