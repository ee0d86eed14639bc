/*
 * Adds an expandable text field that spans the row's width and is two-way bound to the argv string
 * property, so edits on either side stay in sync.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.plus

internal class ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelImplClosure2(private val argv: GraphProperty<String>) : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.expandableTextField()
      .bindText(argv)
      .align(AlignX.FILL + AlignY.TOP)
  }
}
