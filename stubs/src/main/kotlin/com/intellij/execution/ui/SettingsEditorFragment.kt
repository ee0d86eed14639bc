// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.ui.ValidationInfo
import javax.swing.JComponent

/** A part of a run configuration's editor over one component. */
open class SettingsEditorFragment<Settings : Any, C : JComponent>(
  val id: String,
  val name: String?,
  val editorComponent: C,
  private val reset: (Settings, C) -> Unit = { _, _ -> },
  private val apply: (Settings, C) -> Unit = { _, _ -> },
  private val validation: (Settings, C) -> List<ValidationInfo> = { _, _ -> emptyList() },
) : SettingsEditor<Settings>() {
  override fun resetEditorFrom(s: Settings) = reset(s, editorComponent)

  override fun applyEditorTo(s: Settings) = apply(s, editorComponent)

  override fun createEditor(): JComponent = editorComponent

  fun validate(s: Settings): List<ValidationInfo> = validation(s, editorComponent)
}
