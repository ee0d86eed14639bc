// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options

import com.intellij.openapi.Disposable
import javax.swing.JComponent

/** The editor of some settings: reset reads them into its component, apply writes them back. */
abstract class SettingsEditor<Settings : Any> : Disposable {
  protected abstract fun resetEditorFrom(s: Settings)
  protected abstract fun applyEditorTo(s: Settings)
  protected abstract fun createEditor(): JComponent

  val component: JComponent by lazy { createEditor() }

  fun resetFrom(s: Settings) = resetEditorFrom(s)

  fun applyTo(s: Settings) = applyEditorTo(s)

  override fun dispose() {}
}
