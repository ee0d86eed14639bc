// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.JList
import javax.swing.ListCellRenderer

/** A list cell renderer that shows a text of each item. */
object SimpleListCellRenderer {
  @JvmStatic
  fun <T> create(nullValue: String, getText: (T) -> String): ListCellRenderer<T?> = object : ListCellRenderer<T?> {
    private val label = DefaultListCellRenderer()
    override fun getListCellRendererComponent(list: JList<out T?>?, value: T?, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component =
      label.getListCellRendererComponent(list, if (value == null) nullValue else getText(value), index, isSelected, cellHasFocus)
  }

  /** A renderer whose label the customizer sets up for each item. */
  @JvmStatic
  fun <T> create(customizer: (com.intellij.ui.components.JBLabel, T?, Int) -> Unit): ListCellRenderer<T?> = object : ListCellRenderer<T?> {
    private val label = com.intellij.ui.components.JBLabel()
    // Ignores selection and focus; the IDE's renderer paints them.
    override fun getListCellRendererComponent(list: JList<out T?>?, value: T?, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component =
      label.also { customizer(it, value, index) }
  }
}
