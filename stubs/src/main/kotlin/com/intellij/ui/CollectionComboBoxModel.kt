// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import java.util.Vector
import javax.swing.DefaultComboBoxModel

/** The items of a combo box, from a list. */
class CollectionComboBoxModel<T>(items: List<T>, selection: T? = null) : DefaultComboBoxModel<T>(Vector(items)) {
  init {
    selectedItem = selection
  }

  fun replaceAll(items: List<T>) {
    val selection = selectedItem
    removeAllElements()
    addAll(items)
    selectedItem = selection
  }
}
