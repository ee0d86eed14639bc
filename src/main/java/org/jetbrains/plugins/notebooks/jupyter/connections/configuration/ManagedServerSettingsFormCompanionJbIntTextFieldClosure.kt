/*
 * Renders the nullable integer property as text, giving an empty string when it holds null.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import kotlin.reflect.KMutableProperty0

internal class ManagedServerSettingsFormCompanionJbIntTextFieldClosure(private val prop: KMutableProperty0<Int?>) : () -> String {
  override fun invoke(): String = prop.get()?.toString() ?: ""
}
