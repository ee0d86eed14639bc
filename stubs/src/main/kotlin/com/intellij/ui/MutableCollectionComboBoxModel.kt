// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import javax.swing.DefaultComboBoxModel

/** A combo box model over a list that can be replaced. */
class MutableCollectionComboBoxModel<T>(items: MutableList<T>) : DefaultComboBoxModel<T>() {
  init {
    items.forEach { addElement(it) }
  }

  val isEmpty: Boolean get() = size == 0

  /** Replaces the items; the selection is kept when it is still among them. */
  fun update(items: List<T>) {
    val selected = selectedItem
    removeAllElements()
    items.forEach { addElement(it) }
    if (selected != null && (items as List<Any?>).contains(selected)) selectedItem = selected
  }
}
