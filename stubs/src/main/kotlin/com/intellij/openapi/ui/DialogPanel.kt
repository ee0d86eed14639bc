// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/** A panel whose components are bound to values: reset reads them, apply writes them. */
class DialogPanel(content: JComponent, private val onReset: () -> Unit, private val onApply: () -> Unit, private val onIsModified: () -> Boolean,
                  /** The checks of the form's values when it is applied. */
                  val validateCallbacks: List<() -> ValidationInfo?> = emptyList()) :
  JPanel(BorderLayout()) {
  init {
    add(content, BorderLayout.CENTER)
  }

  fun reset() = onReset()

  fun apply() = onApply()

  fun isModified(): Boolean = onIsModified()

  /**
   * Does nothing here; the platform checks the fields as they change.
   */
  fun registerValidators(parentDisposable: com.intellij.openapi.Disposable) {}

  /** The messages of the form's checks that fail. */
  fun validateAll(): List<ValidationInfo> = validateCallbacks.mapNotNull { it() }
}
