/*
 * Copies the selection back to storage by taking the sdk held by the UI property's current
 * SdkHolder and setting it as the stored interpreter.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.projectRoots.Sdk

internal class ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelInlinedMakeUiPropertyFromStoragePropertyClosure3(
  private val storageProperty: GraphProperty<Sdk?>,
  private val uiProperty: GraphProperty<SdkHolder>,
) : () -> Unit {
  override fun invoke() = storageProperty.set(uiProperty.get().sdk)
}
