// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options

import com.intellij.openapi.ui.DialogPanel
import javax.swing.JComponent

/** A settings page built from a bound panel: reset, apply and modified go to the panel's bindings. */
abstract class BoundSearchableConfigurable(private val displayName: String, val helpTopic: String, private val _id: String) : Configurable {
  constructor(displayName: String, helpTopic: String) : this(displayName, helpTopic, helpTopic)

  private val panel: DialogPanel by lazy { createPanel() }

  abstract fun createPanel(): DialogPanel

  open fun getId(): String = _id

  override fun getDisplayName(): String = displayName

  override fun createComponent(): JComponent = panel.also { it.reset() }

  override fun isModified(): Boolean = panel.isModified()

  override fun apply() {
    panel.apply()
  }

  override fun reset() = panel.reset()
}
