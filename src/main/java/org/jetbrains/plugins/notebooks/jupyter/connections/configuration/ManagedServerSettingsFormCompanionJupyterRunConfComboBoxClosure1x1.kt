/*
 * Keeps a list of combo box items current with the project's run configurations. It listens to run
 * manager events and, on any of the four add, remove or change callbacks, rebuilds the whole list
 * from the module. It writes that list into a property it holds only weakly.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.execution.RunManagerListener
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.module.Module
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.util.messages.MessageBusConnection
import java.lang.ref.WeakReference

/**
 * The property is held through a WeakReference, so this listener does not keep the property alive;
 * the message bus connection is kept so the listener can unsubscribe itself.
 */
class ManagedServerSettingsFormCompanionJupyterRunConfComboBoxClosure1x1<ComboBoxItem>(
  private val runConfigurationsPropertyRef: WeakReference<ObservableMutableProperty<List<ComboBoxItem>>>,
  private val connection: MessageBusConnection,
  private val panel: ManagedServerSettingsForm.RunConfigurationsPanelExtension<ComboBoxItem>,
  private val module: Module
) : RunManagerListener {
  /**
   * All four events are treated alike: the event's settings are ignored and the full item list is
   * rebuilt, so adds, removals and renames all go through one path.
   */
  override fun runConfigurationAdded(settings: RunnerAndConfigurationSettings) = handle()
  override fun runConfigurationRemoved(settings: RunnerAndConfigurationSettings) = handle()
  override fun runConfigurationChanged(settings: RunnerAndConfigurationSettings, existingId: String?) = handle()
  override fun runConfigurationChanged(settings: RunnerAndConfigurationSettings) = handle()

  // Stops listening once the referenced property is gone.
  private fun handle() {
    // set returns Unit, so the safe call yields null only when get() returns null, which is the
    // one case that reaches disconnect.
    runConfigurationsPropertyRef.get()?.set(panel.makeComboBoxItems(module))
    ?: connection.disconnect()
  }
}
