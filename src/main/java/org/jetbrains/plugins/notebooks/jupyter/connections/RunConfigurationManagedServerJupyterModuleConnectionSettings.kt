package org.jetbrains.plugins.notebooks.jupyter.connections

/** A managed server started through a Jupyter server run configuration, named by its id (none chosen yet: null). */
data class RunConfigurationManagedServerJupyterModuleConnectionSettings(val settingsId: String? = null) :
  ManagedServerJupyterModuleConnectionSettings
