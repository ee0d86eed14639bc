/*
 * Resolves connection parameters to a JupyterServer through registered extensions. Each factory
 * returns null when the parameters do not apply, the companion takes the first non-null result in
 * extension order, and it throws if no factory matches.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

interface JupyterServersFactory {
  companion object {
    val EP_NAME: ExtensionPointName<JupyterServersFactory> = ExtensionPointName.create("org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.jupyterServersFactory")

    fun create(connectionParameters: JupyterConnectionParameters): JupyterServer =
      EP_NAME.extensionList.firstNotNullOfOrNull { it.create(connectionParameters) }
        ?: throw RuntimeException("No applicable factory for given connection parameters: $connectionParameters")
  }

  fun create(connectionParameters: JupyterConnectionParameters): JupyterServer?
}
