/*
 * Builds one labelled row holding an interpreter combo box that is two-way bound to the shared sdk
 * property. The list starts with a holder wrapping null, followed by one holder per entry of
 * sdkCollection in its iteration order.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.module.Module
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.plus

import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

internal class ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelImplClosure(
  private val sdkCollection: Collection<Sdk>,
  private val module: Module?,
  private val sdk: GraphProperty<SdkHolder>,
)  : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
      with(panel)
      {
        row(JupyterBundle.message("Jupyter.managed.server.settings.python.interpreter")) {
          // The null holder goes in first, so an empty choice is always offered, even when
          // sdkCollection is empty.
          val holders = mutableListOf(SdkHolder(null)).apply {
            sdkCollection.forEach {
              add(SdkHolder(it))
            }
          }
          // With no module, the renderer argument is null.
          comboBox(holders, module?.makePySdkListCellRenderer())
            .bindItem(sdk)
            .align(AlignX.FILL + AlignY.TOP)
            .applyToComponent {
              setUsePreferredSizeAsMinimum(false)
              setMinimumAndPreferredWidth(300)
            }
        }
      }
  }
}
