/*
 * Sealed marker for managed-server settings; its implementations must live in this module and
 * package.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

sealed interface ClassicManagedServerJupyterModuleConnectionSettings : ManagedServerJupyterModuleConnectionSettings
