// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

import java.util.Vector
import javax.swing.ComboBoxModel
import javax.swing.JComboBox

/** A combo box; [item] is the chosen item. */
class ComboBox<E> : JComboBox<E> {
  constructor(items: Vector<E>) : super(items)

  /**
   * The width is ignored here; the platform's constructor applies it.
   */
  constructor(model: ComboBoxModel<E>, width: Int = -1) : super(model)

  @Suppress("UNCHECKED_CAST")
  var item: E
    get() = selectedItem as E
    set(value) {
      selectedItem = value
    }

  fun setUsePreferredSizeAsMinimum(usePreferredSizeAsMinimum: Boolean) {}

  fun setMinimumAndPreferredWidth(width: Int) {}
}
