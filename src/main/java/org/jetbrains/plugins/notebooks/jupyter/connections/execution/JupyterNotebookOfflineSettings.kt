/*
 * Runtime settings that pair connection settings with a kernel spec and carry no session.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

data class JupyterNotebookOfflineSettings(override val connectionSettings: JupyterModuleConnectionSettings, val kernelSpec: JupyterKernelSpec) : JupyterNotebookRuntimeSettings()
