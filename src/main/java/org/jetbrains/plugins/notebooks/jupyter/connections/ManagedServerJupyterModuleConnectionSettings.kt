package org.jetbrains.plugins.notebooks.jupyter.connections

/** A module's notebooks run on a server that the plug-in starts and stops itself. */
sealed interface ManagedServerJupyterModuleConnectionSettings : JupyterModuleConnectionSettings
