/*
 * Reacts to SDK table events by rewriting the SDK name stored in each project module's Jupyter
 * connection settings. Both callbacks pass a lambda to alterSettings, which walks the project's
 * modules, applies the lambda to extended managed-server settings, and writes back any non-null
 * copy it returns.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ExtendedManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.LegacyManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.RunConfigurationManagedServerJupyterModuleConnectionSettings

/**
 * Keeps the SDK names stored in managed Jupyter server settings in sync when SDKs are renamed or removed.
 */
internal class ManagedServerSdkRenameListener(private val project: Project) : ProjectJdkTable.Listener {
  override fun jdkRemoved(jdk: Sdk) {
    alterSettings { settings ->
      if (settings.sdkName == jdk.name) {
        // Keeps the settings object and its type, blanking only the name field.
        settings.copy(sdkName = "")
      }
      else {
        null // settings are up-to-date
      }
    }
  }

  /**
   * Matching uses previousName because jdk already reports the new name; renaming "py3" to "py311"
   * rewrites only modules whose settings store "py3".
   */
  override fun jdkNameChanged(jdk: Sdk, previousName: String) {
    alterSettings { settings ->
      if (settings.sdkName == previousName) {
        settings.copy(sdkName = jdk.name)
      }
      else {
        null // settings are up-to-date
      }
    }
  }

  /**
   * The handler returns a replacement settings object, or null to leave that module untouched.
   */
  private inline fun alterSettings(handler: (ExtendedManagedServerJupyterModuleConnectionSettings) -> ExtendedManagedServerJupyterModuleConnectionSettings?) {
    val connectionParametersSettings = JupyterConnectionParametersSettings.getInstance(project)
    for (module in ProjectUtil.getModules(project)) {
      val oldSettings = connectionParametersSettings.getSpecifiedConnectionParametersForModule(module)
      // Only the extended managed-server type reaches the handler; null and the other three listed
      // types produce no change.
      val newSettings = when (oldSettings) {
        is ExtendedManagedServerJupyterModuleConnectionSettings -> handler(oldSettings)
        null,
        is ConfiguredServerJupyterModuleConnectionSettings,
        is LegacyManagedServerJupyterModuleConnectionSettings,
        is RunConfigurationManagedServerJupyterModuleConnectionSettings -> null
      }
      // Skipping the write when nothing matched avoids storing unchanged settings for unrelated
      // modules.
      if (newSettings != null) {
        connectionParametersSettings.setConnectionParametersForModule(module, newSettings)
      }
    }
  }
}
