/*
 * Declares the sealed type of a module's Jupyter connection settings.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

sealed interface JupyterModuleConnectionSettings
