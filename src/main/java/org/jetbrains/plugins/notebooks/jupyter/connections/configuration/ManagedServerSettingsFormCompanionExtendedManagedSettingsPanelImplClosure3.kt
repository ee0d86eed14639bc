/*
 * Adds an environment-variables field with a browse button to a row, binds its envs map to the
 * shared environmentVariables property and shows a hint under it.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.execution.ExecutionBundle
import com.intellij.execution.configuration.EnvironmentVariablesTextFieldWithBrowseButton
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.MutableProperty
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.plus

internal class ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelImplClosure3 (
  private val environmentVariables: GraphProperty<Map<String, String>>
) : (Row) -> Unit {
  override fun invoke(row: Row) {
      // The first two lambdas read and write the component's envs, while the MutableProperty
      // routes the bound value through get and set on the graph property.
      row.cell(EnvironmentVariablesTextFieldWithBrowseButton())
          .bind({ it.envs }, { c, v -> c.envs = v }, MutableProperty(
              { environmentVariables.get() },
              { environmentVariables.set(it) }
          ))
        .comment(ExecutionBundle.message("environment.variables.fragment.hint"))
        .align(AlignX.FILL + AlignY.TOP)
  }
}
