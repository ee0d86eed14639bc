// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options

import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.Disposer
import javax.swing.JComponent

/** A settings page built from a bound panel: reset, apply and modified go to the panel's bindings. */
abstract class BoundConfigurable(private val displayName: String, val helpTopic: String? = null) : Configurable {
  /** Lives as long as the page. */
  val disposable: Disposable? = Disposer.newDisposable()

  private val panel: DialogPanel by lazy { createPanel() }

  abstract fun createPanel(): DialogPanel

  override fun getDisplayName(): String = displayName

  override fun createComponent(): JComponent = panel.also { it.reset() }

  override fun isModified(): Boolean = panel.isModified()

  override fun apply() = panel.apply()

  override fun reset() = panel.reset()
}
