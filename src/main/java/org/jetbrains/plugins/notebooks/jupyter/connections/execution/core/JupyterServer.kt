/*
 * Describes a disposable Jupyter server connection, with its parameters, a client, and kernel
 * specs that updateKernelSpecs refreshes.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.Disposable
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

interface JupyterServer : Disposable {

  val connectionParameters: JupyterConnectionParameters

  val client: JupyterClient

  val kernelSpecs: List<JupyterKernelSpec>?

  val defaultKernelSpec: JupyterKernelSpec?

  fun updateKernelSpecs()

}
