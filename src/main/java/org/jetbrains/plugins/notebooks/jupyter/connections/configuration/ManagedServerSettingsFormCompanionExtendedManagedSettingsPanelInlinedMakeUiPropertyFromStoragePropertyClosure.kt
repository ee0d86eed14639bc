/*
 * Wraps the currently stored interpreter, which may be null, in a new SdkHolder to produce the
 * value the UI shows.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.projectRoots.Sdk

internal class ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelInlinedMakeUiPropertyFromStoragePropertyClosure(private val storageProperty: GraphProperty<Sdk?>) : () -> SdkHolder {
    override fun invoke(): SdkHolder = SdkHolder(storageProperty.get())
}
