/*
 * Parses integer-field text back into the property: blank text stores null, and unparseable text
 * changes nothing.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.ide.ui.UINumericRange
import kotlin.reflect.KMutableProperty0

internal class ManagedServerSettingsFormCompanionJbIntTextFieldClosure2(
  private val prop: KMutableProperty0<Int?>,
  private val range: UINumericRange?
) : (String) -> Unit {
  override fun invoke(value: String) {
    when {
      value.isBlank() -> {
        prop.set(null)
      }

      value.toIntOrNull() != null -> {
        // A parsed number is passed through range.fit when a range is given; otherwise it is
        // stored as typed.
        value.toInt().let { int -> prop.set(range?.fit(int) ?: int) }
      }

      else -> {
        // nothing to do here
      }
    }
  }
}
