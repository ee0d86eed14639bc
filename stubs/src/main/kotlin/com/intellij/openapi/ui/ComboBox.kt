// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

import java.util.Vector
import javax.swing.JComboBox

/** A combo box; [item] is the chosen item. */
class ComboBox<E>(items: Vector<E>) : JComboBox<E>(items) {
  @Suppress("UNCHECKED_CAST")
  val item: E get() = selectedItem as E
}
