// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui.utils

import com.intellij.execution.ui.SettingsEditorFragment
import com.intellij.openapi.ui.ValidationInfo
import javax.swing.JComponent

/** Collects the fragments of a run configuration's editor. */
class FragmentsBuilder<Settings : Any>(val title: String, val id: String) {
  internal val fragments = ArrayList<SettingsEditorFragment<Settings, *>>()

  fun <C : JComponent> fragment(id: String, component: C, setup: FragmentBuilder<Settings, C>.() -> Unit): SettingsEditorFragment<Settings, C> =
    FragmentBuilder<Settings, C>().apply(setup).let { SettingsEditorFragment(id, null, component, it.reset, it.apply, it.validation) }.also { fragments.add(it) }

  fun customFragment(fragment: SettingsEditorFragment<Settings, *>) {
    fragments.add(fragment)
  }
}

/** What one fragment does on reset, apply and validation. */
class FragmentBuilder<Settings : Any, C : JComponent> {
  var reset: (Settings, C) -> Unit = { _, _ -> }
  var apply: (Settings, C) -> Unit = { _, _ -> }
  var validation: (Settings, C) -> List<ValidationInfo> = { _, _ -> emptyList() }
}

fun <Settings : Any> fragments(title: String, id: String, setup: FragmentsBuilder<Settings>.() -> Unit): MutableList<SettingsEditorFragment<Settings, *>> =
  FragmentsBuilder<Settings>(title, id).apply(setup).fragments
