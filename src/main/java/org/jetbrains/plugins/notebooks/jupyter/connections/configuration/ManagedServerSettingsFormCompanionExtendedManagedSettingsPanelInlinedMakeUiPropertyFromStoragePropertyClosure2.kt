/*
 * Reports a change when a fresh SdkHolder around the stored interpreter is not equal to the UI
 * property's current value.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.projectRoots.Sdk

class ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelInlinedMakeUiPropertyFromStoragePropertyClosure2(
  private val storageProperty: GraphProperty<Sdk?>,
  private val uiProperty: GraphProperty<*>,
) : () -> Boolean {
  override fun invoke(): Boolean = SdkHolder(storageProperty.get()) != uiProperty.get()
}
